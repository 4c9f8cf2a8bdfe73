/*
 * Holds one parsed search response, in which a single JSON array becomes a list of records of the
 * nested type. Gson fills the fields by reflection, so the getters and setters only read and write
 * plain state and do no checks or conversion. With a default Gson instance, each record field is
 * matched to a JSON key of exactly the same spelling and case. Records implement Serializable, so
 * they can travel in an Intent or Bundle; the outer holder does not.
 */
package com.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchResultBean {
    /**
     * Gson reads this list from the JSON key given in the annotation, not from the field name; if
     * that key is absent the list stays null, so callers must null-check getZonghe before
     * iterating.
     */
    @SerializedName("综合")
    private List<zongheBean> zonghe;

    public List<zongheBean> getZonghe() {
        return zonghe;
    }

    public void setZonghe(List<zongheBean> zonghe) {
        this.zonghe = zonghe;
    }

    public static class zongheBean implements Serializable {
        private String Author;
        /**
         * The six numbered category and genre slots are separate fields rather than a list, so a
         * key such as CategoryName7 has nowhere to go and is dropped.
         */
        private String CategoryName1;
        private String CategoryName2;
        private String CategoryName3;
        private String CategoryName4;
        private String CategoryName5;
        private String CategoryName6;
        /**
         * Numeric fields are primitives, so a key missing from the JSON leaves them at 0 or 0.0
         * rather than null, and that default cannot be told apart from an explicit zero.
         */
        private int CompanyId;
        private int CourseId;
        private String CreditTypeCode;
        /**
         * CreditValue, Duration and Price are doubles, so fractional values survive parsing:
         * "Price": 12.5 gives getPrice() == 12.5.
         */
        private double CreditValue;
        private double Duration;
        private int Exam;
        private String GenreName1;
        private String GenreName2;
        private String GenreName3;
        private String GenreName4;
        private String GenreName5;
        private String GenreName6;
        private String Name;
        private int Page;
        private String Photo;
        private double Price;
        /**
         * Kept as the raw JSON string with no date parsing, so any format check is left to whoever
         * reads it.
         */
        private String PublishDate;
        private int Shift;
        private String SourceName;
        private int Status;
        private String SuitCrowd;
        private String Summary;
        private String Tags;
        private String UnitChapter;
        /**
         * These two names are lowercase, so the JSON must use "pack" and "wares", unlike the
         * capitalised keys above.
         */
        private int pack;
        private int wares;

        public String getAuthor() {
            return Author;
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

        public int getCompanyId() {
            return CompanyId;
        }

        public int getCourseId() {
            return CourseId;
        }

        public String getCreditTypeCode() {
            return CreditTypeCode;
        }

        public double getCreditValue() {
            return CreditValue;
        }

        public double getDuration() {
            return Duration;
        }

        public int getExam() {
            return Exam;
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

        public String getName() {
            return Name;
        }

        public int getPack() {
            return pack;
        }

        public int getPage() {
            return Page;
        }

        public String getPhoto() {
            return Photo;
        }

        public double getPrice() {
            return Price;
        }

        public String getPublishDate() {
            return PublishDate;
        }

        public int getShift() {
            return Shift;
        }

        public String getSourceName() {
            return SourceName;
        }

        public int getStatus() {
            return Status;
        }

        public String getSuitCrowd() {
            return SuitCrowd;
        }

        public String getSummary() {
            return Summary;
        }

        public String getTags() {
            return Tags;
        }

        public String getUnitChapter() {
            return UnitChapter;
        }

        public int getWares() {
            return wares;
        }

        /**
         * Setters store what they are given, including null strings or negative numbers, and Gson
         * fills the fields directly without calling them.
         */
        public void setAuthor(String author) {
            Author = author;
        }

        public void setCategoryName1(String categoryName1) {
            CategoryName1 = categoryName1;
        }

        public void setCategoryName2(String categoryName2) {
            CategoryName2 = categoryName2;
        }

        public void setCategoryName3(String categoryName3) {
            CategoryName3 = categoryName3;
        }

        public void setCategoryName4(String categoryName4) {
            CategoryName4 = categoryName4;
        }

        public void setCategoryName5(String categoryName5) {
            CategoryName5 = categoryName5;
        }

        public void setCategoryName6(String categoryName6) {
            CategoryName6 = categoryName6;
        }

        public void setCompanyId(int companyId) {
            CompanyId = companyId;
        }

        public void setCourseId(int courseId) {
            CourseId = courseId;
        }

        public void setCreditTypeCode(String creditTypeCode) {
            CreditTypeCode = creditTypeCode;
        }

        public void setCreditValue(double creditValue) {
            CreditValue = creditValue;
        }

        public void setDuration(double duration) {
            Duration = duration;
        }

        public void setExam(int exam) {
            Exam = exam;
        }

        public void setGenreName1(String genreName1) {
            GenreName1 = genreName1;
        }

        public void setGenreName2(String genreName2) {
            GenreName2 = genreName2;
        }

        public void setGenreName3(String genreName3) {
            GenreName3 = genreName3;
        }

        public void setGenreName4(String genreName4) {
            GenreName4 = genreName4;
        }

        public void setGenreName5(String genreName5) {
            GenreName5 = genreName5;
        }

        public void setGenreName6(String genreName6) {
            GenreName6 = genreName6;
        }

        public void setName(String name) {
            Name = name;
        }

        public void setPack(int pack) {
            this.pack = pack;
        }

        public void setPage(int page) {
            Page = page;
        }

        public void setPhoto(String photo) {
            Photo = photo;
        }

        public void setPrice(double price) {
            Price = price;
        }

        public void setPublishDate(String publishDate) {
            PublishDate = publishDate;
        }

        public void setShift(int shift) {
            Shift = shift;
        }

        public void setSourceName(String sourceName) {
            SourceName = sourceName;
        }

        public void setStatus(int status) {
            Status = status;
        }

        public void setSuitCrowd(String suitCrowd) {
            SuitCrowd = suitCrowd;
        }

        public void setSummary(String summary) {
            Summary = summary;
        }

        public void setTags(String tags) {
            Tags = tags;
        }

        public void setUnitChapter(String unitChapter) {
            UnitChapter = unitChapter;
        }

        public void setWares(int wares) {
            this.wares = wares;
        }
    }
}
