/*
 * Reads dish rows from the app's content provider and turns each row into a Dish model. Every
 * lookup queries EMenuContract.Dish through a ContentResolver, copies the same fixed set of named
 * columns into a new Dish, and closes the cursor it opened. getDishFromCursor and getDishPosition
 * instead work on a cursor the caller owns and leave it open, so the two are meant to be used
 * together. Single-dish lookups return null when nothing matches, while list lookups return an
 * empty list. The lookups are static and take their own Context, so callers need no instance.
 */
package com.mirarex.emenu.provider.api;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirarex.emenu.model.Dish;
import com.mirarex.emenu.provider.EMenuContract;

import java.util.ArrayList;
import java.util.List;

public class ApiDishDb {
	
	private static final String TAG = "ApiDishDb";

	/**
	 * Set by the constructor; the static lookups below do not read it and use the Context passed
	 * to each call instead.
	 */
	private Context mContext;

	/**
	 * Initializes an instance
	 * 
	 * @param context
	 */
	public ApiDishDb(Context context) {
		mContext = context;
	}
	
	/**
	 * Get dish from id
	 * 
	 * @param context
	 * @param _id
	 * @return Dish
	 */
	public static Dish getDish(Context context, long _id) {
		// Looks the row up by appending _id to the dish content URI, so the provider picks the
		// single row by id; with a null cursor or no row the result stays null.
		Dish dish = null;
		ContentResolver resolver = context.getContentResolver();
		Uri uri = ContentUris.withAppendedId(EMenuContract.Dish.CONTENT_URI, _id);
		Cursor cursor = resolver.query(uri, null, null, null, null);

		if (cursor != null) {
			// Only the first row is copied; any further rows in the cursor are ignored.
			if (cursor.moveToFirst()) {
				dish = new Dish();				
				dish._id = cursor.getLong(cursor.getColumnIndex("_id"));
				dish.c_id = cursor.getInt(cursor.getColumnIndex("c_id"));
				dish.ct_id = cursor.getInt(cursor.getColumnIndex("ct_id"));
				dish.cs_id = cursor.getInt(cursor.getColumnIndex("cs_id"));
				dish.cp_id = cursor.getInt(cursor.getColumnIndex("cp_id"));
				dish.c_comments = cursor.getInt(cursor.getColumnIndex("c_comments"));
				dish.c_like = cursor.getInt(cursor.getColumnIndex("c_like"));
				dish.cs_state = cursor.getInt(cursor.getColumnIndex("cs_state"));
				dish.cs_price = cursor.getDouble(cursor.getColumnIndex("cs_price"));
				dish.cs_pricemember = cursor.getDouble(cursor.getColumnIndex("cs_price_member"));
				dish.c_special = cursor.getInt(cursor.getColumnIndex("c_special"));
				// The flag columns hold integers and only exactly 1 becomes true, so a stored 0 or
				// 2 both give false.
				dish.cs_iscombo = cursor.getInt(cursor.getColumnIndex("cs_is_combo")) == 1 ? true : false;
				dish.cs_offshelve = cursor.getInt(cursor.getColumnIndex("cs_off_shelve")) == 1 ? true : false;
				dish.cs_isweigh = cursor.getInt(cursor.getColumnIndex("cs_is_weigh")) == 1 ? true : false;
				dish.c_code = cursor.getString(cursor.getColumnIndex("c_code"));
				dish.c_name = cursor.getString(cursor.getColumnIndex("c_name"));
				dish.c_ename = cursor.getString(cursor.getColumnIndex("c_ename"));
				dish.c_unit = cursor.getString(cursor.getColumnIndex("c_unit"));
				dish.mm_names = cursor.getString(cursor.getColumnIndex("mm_names"));
				dish.mt_names = cursor.getString(cursor.getColumnIndex("mt_names"));
				dish.c_remark = cursor.getString(cursor.getColumnIndex("c_remark"));
				dish.cp_name = cursor.getString(cursor.getColumnIndex("cp_name"));
				dish.cs_code = cursor.getString(cursor.getColumnIndex("cs_code"));
				dish.cs_spec = cursor.getString(cursor.getColumnIndex("cs_spec"));
			}

			// The cursor is closed whether or not a row was found, so the returned Dish holds
			// copied values and no live cursor.
			cursor.close();
		}

		return dish;
	}
	
	/**
	 * This overload matches on cs_id through a selection instead of the _id URI. Java picks it for
	 * an int argument, so getDish(ctx, 7) searches cs_id = 7 while getDish(ctx, 7L) loads the row
	 * whose _id is 7.
	 */
	public static Dish getDish(Context context, int cs_id) {
		Dish dish = null;
		ContentResolver resolver = context.getContentResolver();
		// The id is passed as a string bind argument, so cs_id 42 is sent as "42" rather than
		// being joined into the SQL text.
		Cursor cursor = resolver.query(EMenuContract.Dish.CONTENT_URI, null, "cs_id=?", new String[] {"" + cs_id}, null);

		if (cursor != null) {
			// If several rows share the cs_id, only the first in the provider's default order is
			// returned.
			if (cursor.moveToFirst()) {
				dish = new Dish();				
				dish._id = cursor.getLong(cursor.getColumnIndex("_id"));
				dish.c_id = cursor.getInt(cursor.getColumnIndex("c_id"));
				dish.ct_id = cursor.getInt(cursor.getColumnIndex("ct_id"));
				dish.cs_id = cursor.getInt(cursor.getColumnIndex("cs_id"));
				dish.cp_id = cursor.getInt(cursor.getColumnIndex("cp_id"));
				dish.c_comments = cursor.getInt(cursor.getColumnIndex("c_comments"));
				dish.c_like = cursor.getInt(cursor.getColumnIndex("c_like"));
				dish.cs_state = cursor.getInt(cursor.getColumnIndex("cs_state"));
				dish.cs_price = cursor.getDouble(cursor.getColumnIndex("cs_price"));
				dish.cs_pricemember = cursor.getDouble(cursor.getColumnIndex("cs_price_member"));
				dish.c_special = cursor.getInt(cursor.getColumnIndex("c_special"));
				dish.cs_iscombo = cursor.getInt(cursor.getColumnIndex("cs_is_combo")) == 1 ? true : false;
				dish.cs_offshelve = cursor.getInt(cursor.getColumnIndex("cs_off_shelve")) == 1 ? true : false;
				dish.cs_isweigh = cursor.getInt(cursor.getColumnIndex("cs_is_weigh")) == 1 ? true : false;
				dish.c_code = cursor.getString(cursor.getColumnIndex("c_code"));
				dish.c_name = cursor.getString(cursor.getColumnIndex("c_name"));
				dish.c_ename = cursor.getString(cursor.getColumnIndex("c_ename"));
				dish.c_unit = cursor.getString(cursor.getColumnIndex("c_unit"));
				dish.mm_names = cursor.getString(cursor.getColumnIndex("mm_names"));
				dish.mt_names = cursor.getString(cursor.getColumnIndex("mt_names"));
				dish.c_remark = cursor.getString(cursor.getColumnIndex("c_remark"));
				dish.cp_name = cursor.getString(cursor.getColumnIndex("cp_name"));
				dish.cs_code = cursor.getString(cursor.getColumnIndex("cs_code"));
				dish.cs_spec = cursor.getString(cursor.getColumnIndex("cs_spec"));
			}

			cursor.close();
		}

		return dish;
	}
	
	/**
	 * Get dish from cursor
	 * 
	 * @param c
	 * @return Dish
	 */
	public static Dish getDishFromCursor(Cursor c) {
		Dish dish = null;
		// Reads only the cursor's current row: the caller must already have moved it onto a valid
		// row, and the cursor is neither moved nor closed here. A null cursor yields null.
		if(c != null) {
			dish = new Dish();				
			dish._id = c.getLong(c.getColumnIndex("_id"));
			dish.c_id = c.getInt(c.getColumnIndex("c_id"));
			dish.ct_id = c.getInt(c.getColumnIndex("ct_id"));
			dish.cs_id = c.getInt(c.getColumnIndex("cs_id"));
			dish.cp_id = c.getInt(c.getColumnIndex("cp_id"));
			dish.c_comments = c.getInt(c.getColumnIndex("c_comments"));
			dish.c_like = c.getInt(c.getColumnIndex("c_like"));
			dish.cs_state = c.getInt(c.getColumnIndex("cs_state"));
			dish.cs_price = c.getDouble(c.getColumnIndex("cs_price"));
			dish.cs_pricemember = c.getDouble(c.getColumnIndex("cs_price_member"));
			dish.c_special = c.getInt(c.getColumnIndex("c_special"));
			dish.cs_iscombo = c.getInt(c.getColumnIndex("cs_is_combo")) == 1 ? true : false;
			dish.cs_offshelve = c.getInt(c.getColumnIndex("cs_off_shelve")) == 1 ? true : false;
			dish.cs_isweigh = c.getInt(c.getColumnIndex("cs_is_weigh")) == 1 ? true : false;
			dish.c_code = c.getString(c.getColumnIndex("c_code"));
			dish.c_name = c.getString(c.getColumnIndex("c_name"));
			dish.c_ename = c.getString(c.getColumnIndex("c_ename"));
			dish.c_unit = c.getString(c.getColumnIndex("c_unit"));
			dish.mm_names = c.getString(c.getColumnIndex("mm_names"));
			dish.mt_names = c.getString(c.getColumnIndex("mt_names"));
			dish.c_remark = c.getString(c.getColumnIndex("c_remark"));
			dish.cp_name = c.getString(c.getColumnIndex("cp_name"));
			dish.cs_code = c.getString(c.getColumnIndex("cs_code"));
			dish.cs_spec = c.getString(c.getColumnIndex("cs_spec"));
		}

		return dish;
	}
	
	/**
	 * Lists dishes whose ct_parent_id equals the argument, in the provider's default order; an
	 * empty list, not null, comes back when nothing matches or no cursor is returned.
	 */
	public static List<Dish> getDishesByCategory(Context context, int ct_parent_id) {
		ContentResolver resolver = context.getContentResolver();
		// Rows with an empty cs_code are left out, and under SQL comparison rules a NULL cs_code
		// also fails the != test and is left out.
		Cursor cursor = resolver.query(EMenuContract.Dish.CONTENT_URI, null, "ct_parent_id=? AND + cs_code !=''", new String[] {"" + ct_parent_id}, null);
		List<Dish> dishes = new ArrayList<Dish>();
		if(cursor != null) {
			// A fresh cursor starts before the first row, so moveToNext visits every row once,
			// including the first.
			while(cursor.moveToNext()) {
				Dish dish = new Dish();				
				dish._id = cursor.getLong(cursor.getColumnIndex("_id"));
				dish.c_id = cursor.getInt(cursor.getColumnIndex("c_id"));
				dish.ct_id = cursor.getInt(cursor.getColumnIndex("ct_id"));
				dish.cs_id = cursor.getInt(cursor.getColumnIndex("cs_id"));
				dish.cp_id = cursor.getInt(cursor.getColumnIndex("cp_id"));
				dish.c_comments = cursor.getInt(cursor.getColumnIndex("c_comments"));
				dish.c_like = cursor.getInt(cursor.getColumnIndex("c_like"));
				dish.cs_state = cursor.getInt(cursor.getColumnIndex("cs_state"));
				dish.cs_price = cursor.getDouble(cursor.getColumnIndex("cs_price"));
				dish.cs_pricemember = cursor.getDouble(cursor.getColumnIndex("cs_price_member"));
				dish.c_special = cursor.getInt(cursor.getColumnIndex("c_special"));
				dish.cs_iscombo = cursor.getInt(cursor.getColumnIndex("cs_is_combo")) == 1 ? true : false;
				dish.cs_offshelve = cursor.getInt(cursor.getColumnIndex("cs_off_shelve")) == 1 ? true : false;
				dish.cs_isweigh = cursor.getInt(cursor.getColumnIndex("cs_is_weigh")) == 1 ? true : false;
				dish.c_code = cursor.getString(cursor.getColumnIndex("c_code"));
				dish.c_name = cursor.getString(cursor.getColumnIndex("c_name"));
				dish.c_ename = cursor.getString(cursor.getColumnIndex("c_ename"));
				dish.c_unit = cursor.getString(cursor.getColumnIndex("c_unit"));
				dish.mm_names = cursor.getString(cursor.getColumnIndex("mm_names"));
				dish.mt_names = cursor.getString(cursor.getColumnIndex("mt_names"));
				dish.c_remark = cursor.getString(cursor.getColumnIndex("c_remark"));
				dish.cp_name = cursor.getString(cursor.getColumnIndex("cp_name"));
				dish.cs_code = cursor.getString(cursor.getColumnIndex("cs_code"));
				dish.cs_spec = cursor.getString(cursor.getColumnIndex("cs_spec"));
				dishes.add(dish);
			}
			cursor.close();
		}
		return dishes;
	}
	
	/**
	 * The search text, URL-encoded, becomes the end of the search URI, so matching is decided by
	 * the provider. Returns an empty list, never null, when nothing comes back.
	 */
	public static List<Dish> getDishesBySearch(Context context, String search) {
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse(EMenuContract.Dish.CONTENT_URI_SEARCH + Uri.encode(search));
		Cursor cursor = resolver.query(uri, null, null, null, null);
		List<Dish> dishes = new ArrayList<Dish>();
		if(cursor != null) {
			// Each row is copied with the same column mapping used by getDishFromCursor.
			while(cursor.moveToNext()) {
				Dish dish = new Dish();				
				dish._id = cursor.getLong(cursor.getColumnIndex("_id"));
				dish.c_id = cursor.getInt(cursor.getColumnIndex("c_id"));
				dish.ct_id = cursor.getInt(cursor.getColumnIndex("ct_id"));
				dish.cs_id = cursor.getInt(cursor.getColumnIndex("cs_id"));
				dish.cp_id = cursor.getInt(cursor.getColumnIndex("cp_id"));
				dish.c_comments = cursor.getInt(cursor.getColumnIndex("c_comments"));
				dish.c_like = cursor.getInt(cursor.getColumnIndex("c_like"));
				dish.cs_state = cursor.getInt(cursor.getColumnIndex("cs_state"));
				dish.cs_price = cursor.getDouble(cursor.getColumnIndex("cs_price"));
				dish.cs_pricemember = cursor.getDouble(cursor.getColumnIndex("cs_price_member"));
				dish.c_special = cursor.getInt(cursor.getColumnIndex("c_special"));
				dish.cs_iscombo = cursor.getInt(cursor.getColumnIndex("cs_is_combo")) == 1 ? true : false;
				dish.cs_offshelve = cursor.getInt(cursor.getColumnIndex("cs_off_shelve")) == 1 ? true : false;
				dish.cs_isweigh = cursor.getInt(cursor.getColumnIndex("cs_is_weigh")) == 1 ? true : false;
				dish.c_code = cursor.getString(cursor.getColumnIndex("c_code"));
				dish.c_name = cursor.getString(cursor.getColumnIndex("c_name"));
				dish.c_ename = cursor.getString(cursor.getColumnIndex("c_ename"));
				dish.c_unit = cursor.getString(cursor.getColumnIndex("c_unit"));
				dish.mm_names = cursor.getString(cursor.getColumnIndex("mm_names"));
				dish.mt_names = cursor.getString(cursor.getColumnIndex("mt_names"));
				dish.c_remark = cursor.getString(cursor.getColumnIndex("c_remark"));
				dish.cp_name = cursor.getString(cursor.getColumnIndex("cp_name"));
				dish.cs_code = cursor.getString(cursor.getColumnIndex("cs_code"));
				dish.cs_spec = cursor.getString(cursor.getColumnIndex("cs_spec"));
				dishes.add(dish);
			}
			cursor.close();
		}
		return dishes;
	}
	
	/**
	 * Get position of dish on cursor. 
	 * The dish can then be read with {@link ApiDishDb#getDishFromCursor(Cursor)}.
	 * 
	 * @param c
	 * @param dish
	 * @return position, or -1 if not found
	 */
	public static int getDishPosition(Cursor c, Dish dish) {
		// Returns the position of the first row whose cs_id equals dish.cs_id, or -1 for a null
		// cursor, a null dish, an empty cursor or no match.
		int pos = -1;
		
		if(c != null && dish != null) {
			// The cursor is moved as a side effect: on a match it is left on that row, ready for
			// getDishFromCursor, and on no match it ends past the last row, so the caller must
			// reposition it before reading.
			if(!c.moveToFirst()) {
				return pos;
			}
			// The first row is checked on its own because moveToFirst already sits on it and the
			// loop advances before each check. Example: cs_ids 3, 8, 5 with dish.cs_id 5 return
			// position 2.
			if(c.getInt(c.getColumnIndex("cs_id")) == dish.cs_id) {
				return c.getPosition();
			}
			while(c.moveToNext()) {
				if(c.getInt(c.getColumnIndex("cs_id")) == dish.cs_id) {
					return c.getPosition();
				}
			}
		}
		
		return pos;
	}
}
