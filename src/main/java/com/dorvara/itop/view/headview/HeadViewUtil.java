/*
 * Shows the user's avatar clipped to a flat-topped hexagon in a given ImageView. checkUserHead
 * first shows the bundled default picture. It then looks in the head directory for a file named
 * after the last path segment of the stored avatar URL, and either shows that file or starts
 * getUserHead. getUserHead downloads the image on a pool thread and hands the display step back
 * through the handler, so the object should be built on the thread that owns the ImageView.
 * createSixPhoto does the clipping for every picture shown.
 */
package com.dorvara.itop.view.headview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.dorvara.itop.R;
import com.dorvara.itop.net.webUtil;
import com.dorvara.itop.util.AsyncPool;
import com.dorvara.itop.util.BitmapUtil;
import com.dorvara.itop.util.MusicUtil;
import com.dorvara.itop.util.StringUtils;
import com.dorvara.itop.util.Tools;
import com.dorvara.itop.util.fileTools;

import java.io.File;
import java.io.IOException;

public class HeadViewUtil {
	public boolean hasModifyHead = false;
	public String headDirectory;
	public String headFilePath = null;
	/**
	 * height and width go straight to createBitmap as pixel sizes; the hexagon is 2*ra wide and
	 * about 1.732*ra tall, so ra near width/2 fills the width.
	 */
	private int height,width,ra;
	private Context context;
	private ImageView img_head;
	/**
	 * Bound to the looper of the thread that runs the constructor; getUserHead posts its display
	 * step here.
	 */
	private Handler handler = new Handler();
	
	public HeadViewUtil(Context context,ImageView img_head,int height_dp,int width_dp,int ra)
	{
		this.context = context;
		this.img_head = img_head;
		this.height = height_dp;
		this.width = width_dp;
		this.ra = ra;
		headDirectory = fileTools.getInstance(context).headDir;
	}
	
	/**
	 * Returns null when checkOrCreatePath throws, after printing the trace.
	 */
	public File getHeadPath(String name) {
		File dir = null;
		try {
			dir = fileTools.checkOrCreatePath(headDirectory + "/" + name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dir;
	}
	public boolean getHeadTempPathIsFile()
	{
		boolean state = false;
		try {
			File dir = new File(headDirectory + "/" + "head.jpg");
			state = dir.exists();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return state;
	}
	
	/**
	 * 检查本地保存头像
	 */
	public void checkUserHead() {
		try {
			// The default picture goes up first, so the view has an image while the saved or
			// downloaded avatar is looked for.
			Bitmap bitmap = createSixPhoto(ra,width,height,BitmapUtil.scaleImageTo(Tools.drawableToBitmap(context.getResources()
					.getDrawable(R.drawable.ico_default_headview)), width,height));
			if (bitmap == null)
				return;
			img_head.setImageBitmap(bitmap);
			String url = MusicUtil.getUserInfo(context, "avatar",
					"");
			if (StringUtils.isEmpty(url))
				return;
			File dir = new File(headDirectory);
			if (!dir.isDirectory())
				dir.mkdirs();
			// listFiles returns null when the directory can't be read; then only the default
			// picture is shown and no download starts.
			File[] list = dir.listFiles();
			if (list == null) {
				bitmap = BitmapUtil.scaleImageTo(
						Tools.drawableToBitmap(context.getResources()
								.getDrawable(R.drawable.ico_default_headview)),
						width,height);
				bitmap = createSixPhoto(ra,width,height,bitmap);
				if (bitmap == null) {
					return;
				}
				img_head.setImageBitmap(bitmap);
				return;
			}
			if (list.length > 0) {
				url = MusicUtil.getUserInfo(context, "avatar", "");
				// Takes everything after the last slash; with no slash, lastIndexOf gives -1, so
				// the name starts at 0 and is the whole URL.
				String myHeadName = url.substring(
						url.lastIndexOf("/") + 1, url.length());
				for (int i = 0; i < list.length; i++) {
					File file = list[i];
					String nowName = file.getName();
					if (nowName.equals(myHeadName)) {
						myHeadName = file.getAbsolutePath();
						bitmap = BitmapUtil.getSuitBitmap(myHeadName,
								width,height);
						bitmap = createSixPhoto(ra,width,height,bitmap);
						img_head.setImageBitmap(bitmap);
						return;
					}
				}
				// No file matched the avatar name, so the image is fetched; the default picture
				// stays until the download finishes.
				getUserHead();
			} else {
				bitmap = BitmapUtil.scaleImageTo(
						Tools.drawableToBitmap(context.getResources()
								.getDrawable(R.drawable.ico_default_headview)),
								width,height);
				bitmap = createSixPhoto(ra,width,height,bitmap);
				if (bitmap == null)
					return;
				img_head.setImageBitmap(bitmap);
				getUserHead();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every exit, early returns included, to ask the VM to reclaim the bitmaps
			// dropped above.
			System.gc();
		}
	}
	
	/**
	 * 获取头像
	 */
	public void getUserHead() {
		try {
			Tools.ImageViewReycle(img_head);
			AsyncPool.getAsyncPool().addTask(new Runnable() {
				@Override
				public void run() {
					try {
						String urlName = MusicUtil.getUserInfo(context,
								"avatar", "");
						// Unlike checkUserHead, this keeps the slash, so headDirectory+name is the
						// path of the file that checkUserHead later matches by name.
						String name = urlName.substring(urlName.lastIndexOf("/"),
								urlName.length());
						final File file = new File(headDirectory+name);
						file.getParentFile().mkdirs();
						// Each download fills its own empty file, which takes the head's name only
						// when complete, so a download running at the same time never reads or
						// deletes a half-written head.
						File part = File.createTempFile("head", null, file.getParentFile());
						boolean downloaded = webUtil
								.getInstance()
								.httpBreakpointResume(MusicUtil.getUserInfo(context,"avatar",""),
										part) && part.renameTo(file);
						part.delete();
						if(downloaded){
							// Decoding, clipping and setting the image run on the handler's
							// thread, the one that built this object.
							handler.post(new Runnable() {
								@Override
								public void run() {
									Bitmap bitmap = BitmapUtil.getSuitBitmap(file.getAbsolutePath(), width,height);
									bitmap = createSixPhoto(ra,width,height,bitmap);
									img_head.setImageBitmap(bitmap);
								}
							});
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * 画六边形
	 * @param ra 边的长度
	 * @param x  画布的宽
	 * @param y  画布的高
	 */
	public static Bitmap createSixPhoto(int ra,int x,int y,Bitmap image)
	{
		  Drawable imageDrawable = new BitmapDrawable(image);
		  Bitmap output = Bitmap.createBitmap(x,y, Bitmap.Config.ARGB_8888);  
          Canvas canvas = new Canvas(output);  
          RectF outerRect = new RectF(0, 0, x,y);  
          Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);  
          Path path = new Path();
          
          int height = image.getScaledHeight(canvas);
          int offy = 0;
          // When the image, scaled to the canvas density, is taller than the canvas, the hexagon
          // moves down by half the excess: a height of 120 with y of 100 gives offy 10.
          if(height>y)offy=Math.abs(height-y)/2;

          // Vertices of a regular hexagon with side ra; for ra 50 and offy 0 they are (0,43.3),
          // (25,86.6), (75,86.6), (100,43.3), (75,0) and (25,0).
          float[] fx = new float[]{0,ra*(0.5f),ra*(1.5f),ra*(2),ra*(1.5f),ra*(0.5f)};
          float[] fy = new float[]{ra*(0.866f)+offy,ra*(1.732f)+offy,ra*(1.732f)+offy,ra*(0.866f)+offy,offy,offy};

          path.moveTo(fx[0], fy[0]);
          for(int i=1;i<fy.length;i++)
          {
        	  path.lineTo(fx[i], fy[i]);
          }
          path.close();
          canvas.drawPath(path, paint);
          
  		  // The hexagon is painted first; the layer saved with this SRC_IN paint is composited
  		  // back on restore(), which keeps the image only where hexagon pixels exist and leaves
  		  // the rest transparent.
  		  paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
          // The image is stretched over the whole x by y canvas whatever its aspect ratio.
          imageDrawable.setBounds(0,0,x,y);
          canvas.saveLayer(outerRect, paint, Canvas.ALL_SAVE_FLAG);    
          imageDrawable.draw(canvas);
          canvas.restore();
          
		return output;
		
	}
	public Bitmap drawableToBitmap(Drawable drawable)
	{
		// Needs a positive intrinsic width and height, as createBitmap rejects sizes of zero or
		// below; opaque drawables get the two-byte RGB_565 format and all others ARGB_8888.
		Bitmap bitmap = Bitmap.createBitmap(
				drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(),
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888  
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
				.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}
}
