/*
 * A Job whose only content is its type tag, "job#stop".
 */
package miui.worker;

public class JobStop extends Job {
    public static String TYPE = "job#stop";

    @Override
    public String getType() {
        return TYPE;
    }
}
