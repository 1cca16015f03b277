/*
 * Produces a single-line key that identifies the certificate this app was signed with, so it can
 * travel as one query value. getKey is the only operation, and it reads the package info again on
 * every call.
 */
package app.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.security.MessageDigest;

public class HashKeyProvider {
    /**
     * Used only to reach the package manager and this package's own name.
     */
    public final Context context;

    public HashKeyProvider(Context context) {
        this.context = context;
    }

    // 앱 키 해시: 첫 번째 서명의 SHA-1 값을 Base64(NO_WRAP)로 만든다
    public String getKey() throws Exception {
        PackageInfo info = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        // A 20-byte SHA-1 digest encodes to 28 Base64 characters, with one '=' pad because 20 mod
        // 3 is 2. NO_WRAP keeps a newline from ending the key.
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        // Only the first signature is hashed, so a package with several signers yields the hash of
        // whichever one the package manager lists first.
        md.update(info.signatures[0].toByteArray());
        return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
    }
}
