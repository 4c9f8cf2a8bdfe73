package com.bean;

import com.domain.SearchResultBean;

import java.util.List;

/**
 * A course as the server's course lists send it: the search reply's course (zongheBean) with the
 * fields the other lists add. The course player reads the chosen one from AppSession.currentTj;
 * Finish lists the ware ids already learned.
 */
public class Kecheng_tj extends SearchResultBean.zongheBean {
    private float DisCount;
    private int Study;
    private int Star;
    private double Stars;
    private String StudyOrVisit;
    private String BelongCompanyIds;
    private String IsPermit;
    private String Mobile;
    private int WaterMark;
    private String global_id;
    private List<Integer> Finish;

    public float getDisCount() {
        return DisCount;
    }

    public int getStudy() {
        return Study;
    }

    public int getStar() {
        return Star;
    }

    public double getStars() {
        return Stars;
    }

    public String getStudyOrVisit() {
        return StudyOrVisit;
    }

    public String getBelongCompanyIds() {
        return BelongCompanyIds;
    }

    public String getIsPermit() {
        return IsPermit;
    }

    public String getMobile() {
        return Mobile;
    }

    public int getWaterMark() {
        return WaterMark;
    }

    public String getGlobal_id() {
        return global_id;
    }

    public List<Integer> getFinish() {
        return Finish;
    }
}
