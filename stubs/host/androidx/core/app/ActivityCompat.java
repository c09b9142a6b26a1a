package androidx.core.app;

import androidx.core.content.ContextCompat;

/**
 * Stand-in for androidx.core (an AAR that Maven can't put on a class path); the code calls only
 * checkSelfPermission, which it inherits.
 */
public class ActivityCompat extends ContextCompat {
}
