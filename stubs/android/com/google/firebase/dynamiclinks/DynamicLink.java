// Stand-in for Firebase Dynamic Links, which no package registry serves and whose service is shut
// down. The builder makes the short link itself: the domain prefix, "/", and a short hash of the
// long link, so the same long link always gives the same short one.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DynamicLink {

    public static class Builder {
        private Uri link;
        private String domainUriPrefix;

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        /** A task already completed with the short link; its preview is the long link. */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            String hash = Long.toString(link.toString().hashCode() & 0xffffffffL, 36);
            Uri shortLink = Uri.parse(domainUriPrefix + "/" + hash);
            return Tasks.forResult(new ShortDynamicLink(shortLink, link));
        }
    }
}
