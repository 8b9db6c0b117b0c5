/*
 * The rating request of the game: which rating screen to show, its button, text and picture.
 */
package com.lorriria.driverlibrary.bean;

public class EvaluateScoreBean {
    private int evaluateType;
    private BtnConfigBean btnConfig;
    private String copywriting;
    private String imgUrl;

    public int getEvaluateType() {
        return evaluateType;
    }

    public BtnConfigBean getBtnConfig() {
        return btnConfig;
    }

    public String getCopywriting() {
        return copywriting;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public static class BtnConfigBean {
        private String btnColor;
        private String btnText;

        public String getBtnColor() {
            return btnColor;
        }

        public String getBtnText() {
            return btnText;
        }
    }
}
