package com.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A course as the server's course lists send it; the course player reads the chosen one from
 * AppSession.currentTj. Finish lists the ware ids already learned.
 */
public class Kecheng_tj implements Serializable {
    private int CourseId;
    private String Name;
    private String Photo;
    private String Author;
    private String SourceName;
    private String Summary;
    private String SuitCrowd;
    private String Tags;
    private String PublishDate;
    private String UnitChapter;
    private String CreditTypeCode;
    private double CreditValue;
    private int Exam;
    private double Price;
    private float DisCount;
    private double Duration;
    private int Page;
    private int wares;
    private int Shift;
    private int Study;
    private int Star;
    private double Stars;
    private String StudyOrVisit;
    private int CompanyId;
    private String BelongCompanyIds;
    private String IsPermit;
    private String Mobile;
    private int WaterMark;
    private String global_id;
    private List<Integer> Finish;
    private String CategoryName1;
    private String CategoryName2;
    private String CategoryName3;
    private String CategoryName4;
    private String CategoryName5;
    private String CategoryName6;
    private String GenreName1;
    private String GenreName2;
    private String GenreName3;
    private String GenreName4;
    private String GenreName5;
    private String GenreName6;

    public int getCourseId() {
        return CourseId;
    }

    public String getName() {
        return Name;
    }

    public String getPhoto() {
        return Photo;
    }

    public String getAuthor() {
        return Author;
    }

    public String getSourceName() {
        return SourceName;
    }

    public String getSummary() {
        return Summary;
    }

    public String getSuitCrowd() {
        return SuitCrowd;
    }

    public String getTags() {
        return Tags;
    }

    public String getPublishDate() {
        return PublishDate;
    }

    public String getUnitChapter() {
        return UnitChapter;
    }

    public String getCreditTypeCode() {
        return CreditTypeCode;
    }

    public double getCreditValue() {
        return CreditValue;
    }

    public int getExam() {
        return Exam;
    }

    public double getPrice() {
        return Price;
    }

    public float getDisCount() {
        return DisCount;
    }

    public double getDuration() {
        return Duration;
    }

    public int getPage() {
        return Page;
    }

    public int getWares() {
        return wares;
    }

    public int getShift() {
        return Shift;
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

    public int getCompanyId() {
        return CompanyId;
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

    public String getCategoryName1() {
        return CategoryName1;
    }

    public String getCategoryName2() {
        return CategoryName2;
    }

    public String getCategoryName3() {
        return CategoryName3;
    }

    public String getCategoryName4() {
        return CategoryName4;
    }

    public String getCategoryName5() {
        return CategoryName5;
    }

    public String getCategoryName6() {
        return CategoryName6;
    }

    public String getGenreName1() {
        return GenreName1;
    }

    public String getGenreName2() {
        return GenreName2;
    }

    public String getGenreName3() {
        return GenreName3;
    }

    public String getGenreName4() {
        return GenreName4;
    }

    public String getGenreName5() {
        return GenreName5;
    }

    public String getGenreName6() {
        return GenreName6;
    }
}
