// Stand-in for the Baidu Frontia push SDK's FrontiaApplication (the SDK is not served by any registry):
// the Application class the push SDK expects apps to extend.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
