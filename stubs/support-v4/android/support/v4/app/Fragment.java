// Stand-in for the support library's Fragment, which ARouter 1.5.2 tests a fragment route's instance against
// (a Jetifier build would point that test at AndroidX): the member it calls. The app's fragments are AndroidX
// ones, so ARouter hands them back as it builds them.
package android.support.v4.app;

import android.os.Bundle;

public class Fragment {
    private Bundle arguments;

    public void setArguments(Bundle args) {
        arguments = args;
    }
}
