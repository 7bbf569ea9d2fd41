/*
 * Stand-in for the vendor framework's miui.text.ExtraTextUtils: the same class as
 * com.miui.support.text.ExtraTextUtils, under the framework's name.
 */
package miui.text;

public class ExtraTextUtils extends com.miui.support.text.ExtraTextUtils {
}
