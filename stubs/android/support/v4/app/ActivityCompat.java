// Stand-in for the support library's ActivityCompat: checkSelfPermission as ContextCompat has it.
package android.support.v4.app;

import android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat {
}
