/*
 * Declares an empty public class with no members.
 */
package com.dorvara.itop.view.headview;

public class  ShowPopHeadViewUtil {
}
