/*
 * Sorts lists in place with Collections.sort and anonymous comparators. sortNumber orders people
 * by group, then by sort id. The time sorts parse date strings with the pattern "yyyy-MM-dd
 * HH:mm:ss" on every comparison. sortTime1, sortTime2, sortTime21 and sortTime put the latest time
 * first. The x variants and sortTime3 and sortTime31 put the earliest first. Each comparison
 * builds its own SimpleDateFormat, so the methods share no formatter state and can be called in
 * any order.
 */
package com.utils;

import com.domain.NewsPLBean;
import com.domain.PersonUiBean;
import com.domain.StudyTaskBean;
import com.domain.TestTaskBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class SortUtils {
    public  static void sortNumber(List<PersonUiBean> list) {

        // Collections.sort is stable, so elements comparing as 0 keep their original relative
        // order.
        Collections.sort(list, new Comparator<PersonUiBean>() {
            @Override
            public int compare(PersonUiBean o1, PersonUiBean o2) {
                int value = -1;
                // Gives ascending group, then ascending sortId. Example: group 2 against group 1
                // returns 1, so group 1 sorts first. With equal groups and o1's sortId smaller,
                // neither inner branch runs and value stays -1.
                if (o1.getGroup() >= o2.getGroup()) {
                    value = -1;
                    if (o1.getGroup() > o2.getGroup()) {
                        value = 1;
                    } else {
                        if (o1.getSortId() >= o2.getSortId()) {
                            value = -1;
                            if (o1.getSortId() > o2.getSortId()) {
                                value = 1;
                            } else {
                                value = 0;
                            }
                        }
                    }
                }
                return value;
            }
        });
    }


    // 根据日期排序
    public static void sortTime1(List<NewsPLBean.CommentsBean> list) {

        Collections.sort(list, new Comparator<NewsPLBean.CommentsBean>() {

            @Override
            public int compare(NewsPLBean.CommentsBean o1,NewsPLBean.CommentsBean o2) {
                Date dt1 = null;
                Date dt2 = null;
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                try {
                    // Each timestamp must be a decimal string that Long.parseLong accepts;
                    // DateUtils.gettime turns it into text that this pattern parses back. If a
                    // string fails to parse, its date stays null and the before call below throws.
                    dt1 = sdf.parse(DateUtils.gettime(Long.parseLong(o1.getTimestamp())));
                    dt2 = sdf.parse(DateUtils.gettime(Long.parseLong(o2.getTimestamp())));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Equal times return 0.
                if (dt1.before(dt2)) {
                    return 1;
                } else {
                    return dt1.equals(dt2) ? 0 : -1;
                }
            }
        });
    }

    // 根据日期排序
    public static void sortTime2(List<StudyTaskBean> list) {

        Collections.sort(list, new Comparator<StudyTaskBean>() {

            @Override
            public int compare(StudyTaskBean o1, StudyTaskBean o2) {
                Date dt1 = null;
                Date dt2 = null;
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                try {
                    dt1 = sdf.parse(o1.getCompletionTime());
                    dt2 = sdf.parse(o2.getCompletionTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Later completion times come first. Since the pattern stops at seconds, two times
                // in the same second compare equal.
                if (dt1.before(dt2)) {
                    return 1;
                } else {
                    return dt1.equals(dt2) ? 0 : -1;
                }
            }
        });
    }
    // 根据日期排序
    public static void sortTime21(List<TestTaskBean> list) {

        Collections.sort(list, new Comparator<TestTaskBean>() {
            @Override
            public int compare(TestTaskBean o1, TestTaskBean o2) {
                Date dt1 = null;
                Date dt2 = null;
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                try {
                    dt1 = sdf.parse(o1.getCompletionTime());
                    dt2 = sdf.parse(o2.getCompletionTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Same newest-first order as sortTime2, applied to test tasks.
                if (dt1.before(dt2)) {
                    return 1;
                } else {
                    return dt1.equals(dt2) ? 0 : -1;
                }
            }
        });
    }
    // 根据日期排序
    public static void sortTime21x(List<TestTaskBean> list) {

        Collections.sort(list, new Comparator<TestTaskBean>() {
            @Override
            public int compare(TestTaskBean o1, TestTaskBean o2) {
                Date dt1 = null;
                Date dt2 = null;
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                try {
                    dt1 = sdf.parse(o1.getCompletionTime());
                    dt2 = sdf.parse(o2.getCompletionTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The signs are reversed from sortTime21, so the earliest completion time comes
                // first.
                if (dt1.before(dt2)) {
                    return -1;
                } else {
                    return dt1.equals(dt2) ? 0 : 1;
                }
            }
        });
    }

    // 根据日期排序
    public static void sortTime2x(List<StudyTaskBean> list) {

        Collections.sort(list, new Comparator<StudyTaskBean>() {

            @Override
            public int compare(StudyTaskBean o1, StudyTaskBean o2) {
                Date dt1 = null;
                Date dt2 = null;
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                try {
                    dt1 = sdf.parse(o1.getCompletionTime());
                    dt2 = sdf.parse(o2.getCompletionTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Earliest completion time first, like sortTime21x but for study tasks.
                if (dt1.before(dt2)) {
                    return -1;
                } else {
                    return dt1.equals(dt2) ? 0 : 1;
                }
            }
        });
    }

    // 根据日期排序
    public static void sortTime3(List<StudyTaskBean> list) {

        Collections.sort(list, new Comparator<StudyTaskBean>() {
            @Override
            public int compare(StudyTaskBean o1, StudyTaskBean o2) {
                Date dt1 = null;
                Date dt2 = null;
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                try {
                    // Orders by start time rather than completion time, with the earliest start
                    // first.
                    dt1 = sdf.parse(o1.getStartTime());
                    dt2 = sdf.parse(o2.getStartTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (dt1.before(dt2)) {
                    return -1;
                } else {
                    return dt1.equals(dt2) ? 0 : 1;
                }
            }
        });
    }
    // 根据日期排序
    public static void sortTime31(List<TestTaskBean> list) {

        Collections.sort(list, new Comparator<TestTaskBean>() {
            @Override
            public int compare(TestTaskBean o1, TestTaskBean o2) {
                Date dt1 = null;
                Date dt2 = null;
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                try {
                    // Earliest start time first, as in sortTime3, for test tasks.
                    dt1 = sdf.parse(o1.getStartTime());
                    dt2 = sdf.parse(o2.getStartTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (dt1.before(dt2)) {
                    return -1;
                } else {
                    return dt1.equals(dt2) ? 0 : 1;
                }
            }
        });
    }


	/**
	 * 自定义创建比较器对象对任务按照时间进行从大到小排序
	 */
	public void sortTime(List<TestTaskBean> list) {

		// Instance method with the same newest-first completion-time order as the static
		// sortTime21, so it needs a SortUtils object to call.
		Collections.sort(list, new Comparator<TestTaskBean>() {
			@Override
			public int compare(TestTaskBean o1, TestTaskBean o2) {
				Date dt1 = null;
				Date dt2 = null;
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				try {
					dt1 = sdf.parse(o1.getCompletionTime());
					dt2 = sdf.parse(o2.getCompletionTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// A completion time that fails to parse leaves its date null, and that null is
				// dereferenced here.
				if (dt1.before(dt2)) {
					return 1;
				} else {
					return dt1.equals(dt2) ? 0 : -1;
				}
			}
		});
	}
}
