/*
 * Parses the score server's JSON, an array of objects that each map a category name to an array of
 * course objects, into one SparseArray per course. It also fills the static lists that the list
 * adapter reads afterwards: category names, course counts, per-category credit sums, per-category
 * course lists and the overall credit total. Every call replaces that static state, so the adapter
 * only sees consistent data once parseGrades has returned for the current response.
 */
package com.example.foxconniqdemo.myscore.view;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将字符串多层次解析为ArrayList<SparseArray<Object>>
 * 读取的格式即：[{名称:[{课程，课程属性等},{},...]},...]
 * 另外统计了每组名称，每组课程数及学分
 * 
 *
 */
public class GradeData {

	/**
	 * The four lists run in parallel: entry n of each one describes the n-th category in the order
	 * it was met while parsing.
	 */
	static List categoryNames;
	static List courseCounts;
	static List<Double> credits;
	static List courseLists;
	static double totalCredits;

	public static ArrayList<SparseArray<Object>> parseGrades(String msg)
			throws JSONException

	{
		// Running credit sum for the current category; it is added to credits and reset to temp
		// (0) after each category.
		double everyCouresCredit = 0;
		// 总学分
		totalCredits = 0;
		double temp = 0;
		credits = new ArrayList<Double>();
		courseLists = new ArrayList<List>();
		categoryNames = new ArrayList<String>();
		courseCounts = new ArrayList<Integer>();
		ArrayList<SparseArray<Object>> array = new ArrayList<SparseArray<Object>>();
		
		JSONArray jsonArray = new JSONArray(msg);
		for (int i = 0; i < jsonArray.length(); i++) {
			// Each top-level element must be a JSON object, or the cast throws ClassCastException.
			JSONObject jsonObject = (JSONObject) jsonArray.get(i);
			// names 为JSONArray
			JSONArray names = jsonObject.names();
			
			// names() is null for an empty object, so an empty element adds no category.
			if (names != null) {
				for (int j = 0; j < names.length(); j++) {
					JSONArray course = jsonObject.getJSONArray(names
							.getString(j));

					// 名称
					categoryNames.add(names.getString(j));
					// 课程数
					courseCounts.add(course.length());

					ArrayList<SparseArray<Object>> list1 = new ArrayList<SparseArray<Object>>();

					// SparseArray keys: 0 course name, 1 type, 2 flag, 3 date, 4 job number, 6
					// credit hours, 7 teacher flag; key 5 is never set.
					for (int k = 0; k < course.length(); k++) {
						
						JSONObject coursedetail = course.getJSONObject(k);

						SparseArray<Object> sparseArray = new SparseArray<Object>();

						// 课程名称
						sparseArray.append(0, coursedetail.getString("CCLASS"));
						// 课程属性
						sparseArray.append(1, coursedetail.getString("CCLASSTYPE"));
						// Only CCOVEYFLAG may be absent, in which case it becomes an empty string;
						// any other missing key throws JSONException to the caller.
						try {
							sparseArray.append(2, coursedetail
									.getString("CCOVEYFLAG"));
						} catch (Exception e) {
							sparseArray.append(2, "");
						}
						// 日期
						sparseArray.append(3, coursedetail.getString("CDATE"));
						// 工号
						sparseArray
								.append(4, coursedetail.getString("CJOBNO"));
						// 学分
						sparseArray.append(6,
								coursedetail.getString("IHAVEHOUR"));
						// 老师标记
						sparseArray.append(7,
								coursedetail.getString("IIFTEACHER"));
						
						array.add(sparseArray);
						list1.add(sparseArray);
						// IHAVEHOUR is stored as text above but summed as a double here; for
						// example, courses worth 1.5 and 2 add 3.5 to both this category's sum and
						// totalCredits.
						everyCouresCredit += coursedetail.getDouble("IHAVEHOUR");
						totalCredits += coursedetail.getDouble("IHAVEHOUR");
					}
					credits.add(everyCouresCredit);
					everyCouresCredit = temp;
					courseLists.add(list1);
				}
			}
		}
		return array;
	}

}
