/*
 * What the rating screen shows: its type, button, text and picture.
 */
package com.lorriria.sdk.bean;

public class EvaluateBean {
    /**
     * ScoreActivity reads this: 0 sends the player straight to the store, 2 allows custom text and
     * button, and any other value shows the default prompt; a field never set stays 0.
     */
    private int evaluateType;
    /**
     * Null means the default button; it is only consulted for type 2.
     */
    private BtnConfig btnConfig;
    /**
     * Used only when non-empty.
     */
    private String copywriting;
    private String imgUrl;

    public int getEvaluateType() {
        return evaluateType;
    }

    public BtnConfig getBtnConfig() {
        return btnConfig;
    }

    public String getCopywriting() {
        return copywriting;
    }

    public void setEvaluateType(int evaluateType) {
        this.evaluateType = evaluateType;
    }

    public void setBtnConfig(BtnConfig btnConfig) {
        this.btnConfig = btnConfig;
    }

    public void setCopywriting(String copywriting) {
        this.copywriting = copywriting;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public static class BtnConfig {
        /**
         * Must be a string Color.parseColor accepts, for example "#3366FF".
         */
        private String btnColor;
        private String btnText;

        public String getBtnColor() {
            return btnColor;
        }

        public String getBtnText() {
            return btnText;
        }

        public void setBtnColor(String btnColor) {
            this.btnColor = btnColor;
        }

        public void setBtnText(String btnText) {
            this.btnText = btnText;
        }
    }
}
