// Stand-in for Getui one-click login (com.g.gysdk, not served): the look of the SDK's own login
// page. That page is not drawn here, so the builder keeps none of it.
package com.g.gysdk.cta;

/**
 * Every setter drops its arguments and build returns a config that holds nothing, whereas Getui's
 * builder keeps each setting for the SDK's own login page.
 */
public class ELoginThemeConfig {

    public static class Builder {
        public Builder setAuthBGImgPath(String imageName) {
            return this;
        }

        public Builder setStatusBar(int color, int navigationColor, boolean lightColor) {
            return this;
        }

        public Builder setAuthNavLayout(int color, int height, boolean transparent, boolean hidden) {
            return this;
        }

        public Builder setAuthNavTextView(String text, int color, int size, boolean hidden, String webText, int webColor, int webSize) {
            return this;
        }

        public Builder setLogoImgView(String imageName, int width, int height, boolean hidden, int offsetY, int offsetBottomY, int offsetX) {
            return this;
        }

        public Builder setLogBtnLayout(String imageName, int width, int height, int offsetY, int offsetBottomY, int offsetX) {
            return this;
        }

        public Builder setLogBtnTextView(String text, int color, int size) {
            return this;
        }

        public Builder setSwitchView(String text, int color, int size, boolean hidden, int offsetY, int offsetBottomY, int offsetX) {
            return this;
        }

        public Builder setPrivacyClauseText(String name1, String url1, String name2, String url2, String name3, String url3) {
            return this;
        }

        public Builder setPrivacyClauseView(int baseColor, int clauseColor, int size) {
            return this;
        }

        public Builder setPrivacyCheckBox(String uncheckedImage, String checkedImage, boolean checked, int width, int height) {
            return this;
        }

        public Builder setUseNormalWebActivity(boolean useNormalWebActivity) {
            return this;
        }

        public Builder setPrivacyUnCheckedToastText(String text) {
            return this;
        }

        public ELoginThemeConfig build() {
            return new ELoginThemeConfig();
        }
    }
}
