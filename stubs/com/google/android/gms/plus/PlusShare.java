/*
 * Stand-in for Google+'s PlusShare: Google+ is not rebuilt here. The Builder makes a
 * send intent with the type, text and link, aimed at the Google+ app, so starting it
 * fails where that app is not installed.
 */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class PlusShare {

    private PlusShare() {
    }

    public static class Builder {
        private final Intent intent = new Intent(Intent.ACTION_SEND)
                .setPackage("com.google.android.apps.plus");
        private String text = "";
        private Uri contentUrl;

        public Builder(Activity activity) {
        }

        public Builder setType(String type) {
            intent.setType(type);
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text.toString();
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Intent getIntent() {
            return intent.putExtra(Intent.EXTRA_TEXT,
                    contentUrl == null ? text : text + " " + contentUrl);
        }
    }
}
