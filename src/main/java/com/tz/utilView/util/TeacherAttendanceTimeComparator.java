package com.tz.utilView.util;

import com.tz.utilView.actView.tae.TeacherWorkingTimeActivity;

import java.util.Comparator;

/**
 * Orders teachers by their office hours, so that the teachers of one working time stand together.
 */
public class TeacherAttendanceTimeComparator implements Comparator<TeacherWorkingTimeActivity.TeacherMap> {

	@Override
	public int compare(TeacherWorkingTimeActivity.TeacherMap o1, TeacherWorkingTimeActivity.TeacherMap o2) {
		return o1.workTime.compareTo(o2.workTime);
	}
}
