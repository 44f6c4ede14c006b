/*
 * Gives static access to the messages resource bundle, which supplies localized text such as slide
 * names.
 */
package bundle;

import java.util.ResourceBundle;

public final class BundleLoader {
    private BundleLoader() {
    }

    public static ResourceBundle getBundle() {// 加载资源文件 messages.properties
        return ResourceBundle.getBundle("messages");
    }
}
