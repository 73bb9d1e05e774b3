package com.zendanex.adsdk.nativeads;

/**
 * What an ad request asks for. One setting object travels from the app through the facade and the
 * controller to the loaders.
 */
public final class NativeAdRequest {

    public static class AdRequestSetting {
        /** The slot (oid) asked for. */
        private String oid;
        private String adSource;
        private String imageSize;
        private String placementId;
        private String admobUnitId;
        private String packageName;
        private String category;

        AdRequestSetting(String oid) {
            this.oid = oid;
        }

        public String getOid() {
            return oid;
        }

        public String getSlotId() {
            return oid;
        }

        /** The source to ask ("XM", "AM", "FB"). */
        public AdRequestSetting setPlatform(String platform) {
            this.adSource = platform;
            return this;
        }

        public String getAdSource() {
            return adSource;
        }

        /** The creative size as "WxH". */
        public AdRequestSetting setCreativeSize(String size) {
            this.imageSize = size;
            return this;
        }

        public String getImageSize() {
            return imageSize;
        }

        public void setImageSize(String imageSize) {
            this.imageSize = imageSize;
        }

        public String getPlacementId() {
            return placementId;
        }

        public void setPlacementId(String placementId) {
            this.placementId = placementId;
        }

        public String getFacebookPlacementId() {
            return placementId;
        }

        public String getAdmobUnitId() {
            return admobUnitId;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getCategory() {
            return category;
        }
    }
}
