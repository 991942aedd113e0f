/*
 * Maps the six slot layout ids to orders 1 to 6, and finds a view from an id name given as a
 * string.
 */
package cn.galreria;

import android.app.Activity;
import android.view.View;

public class Util {

	/**
	 * Any id outside the six cases returns 0.
	 */
	public static int idToOrder(int id) {
		int order = 0;
		switch (id) {
		case R.id.slot_ly_1:
			order = 1;
			break;
		case R.id.slot_ly_2:
			order = 2;
			break;
		case R.id.slot_ly_3:
			order = 3;
			break;
		case R.id.slot_ly_4:
			order = 4;
			break;
		case R.id.slot_ly_5:
			order = 5;
			break;
		case R.id.slot_ly_6:
			order = 6;
			break;

		default:
			break;
		}
		return order;
	}

	private static View getViewByString(Activity activity, String id) {
		// Resolves the name as an "id" resource under the given package name.
		int resID = activity.getResources().getIdentifier(id, "id", "cn.dnno.apollo");
		return activity.findViewById(resID);
	}
}
