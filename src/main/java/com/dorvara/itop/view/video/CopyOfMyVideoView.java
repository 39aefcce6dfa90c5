/*
 * Declares an empty class with no fields or methods.
 */
package com.dorvara.itop.view.video;

public class CopyOfMyVideoView {
}
