/*
 * Reads the device calendar for events that overlap a time window and returns each one as a map of
 * strings. getCalendarEvents turns the two "yyyy-MM-dd HH:mm:ss" bounds into epoch milliseconds
 * and queries the calendar provider with EVENT_PROJECTION. It then formats each row's times back
 * with the same pattern, stretching all-day events to whole days.
 */
package com.cydetia.view.main.util;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.core.app.ActivityCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarUtil {
    
    /**
     * The cursor.getX(index) calls in the loop depend on this column order, so inserting or
     * reordering a column means changing those indices.
     */
    private static final String[] EVENT_PROJECTION =  {
        CalendarContract.Events._ID,                                  // 0
        CalendarContract.Events.TITLE,                           // 1
        CalendarContract.Events.EVENT_LOCATION,     // 2
        CalendarContract.Events.DESCRIPTION,         // 3
        CalendarContract.Events.DTSTART,                // 4
        CalendarContract.Events.DTEND,                    //5
        CalendarContract.Events.ALL_DAY                //6
    };

    public static List getCalendarEvents(Context context, String from, String to)
    {
        List list = new ArrayList<>();
        
        ContentResolver cr = context.getContentResolver();
        Uri uri = CalendarContract.Events.CONTENT_URI;
        
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            // A missing READ_CALENDAR permission returns null, while a null cursor returns an
            // empty list, so callers must handle both.
            return null;
        }
        
        //查找条件为开始时间小于区间结束时间，并且结束时间大于区域开始时间的
        String selection = "((" + CalendarContract.Events.DTSTART + " <=? ) AND ("
                + CalendarContract.Events.DTEND + ">= ?))";
        
        // One formatter both parses the input bounds and formats the result times, in the device's
        // default time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // 起始时间
            from = String.valueOf(df.parse(from).getTime());
            // 结束时间
            to = String.valueOf(df.parse(to).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The order matches the placeholders. The window end binds to DTSTART <= ? and the window
        // start to DTEND >= ?, so any event that overlaps the window is kept, even one that only
        // touches an edge.
        String[] selectionArgs = new String[] { to, from };
        
        Cursor cursor = cr.query(uri, EVENT_PROJECTION, selection, selectionArgs, null);
        if (cursor == null) {
            return list;
        }
        // The cursor is read until exhausted and then closed.
        while (cursor.moveToNext()) {
            Map map = new HashMap<>();
            String eventIdentifier = cursor.getString(0);
            String title = cursor.getString(1);
            String location = cursor.getString(2);
            String description = cursor.getString(3);
            long start = cursor.getLong(4);
            String startDate = df.format(new Date(start));
            long end = cursor.getLong(5);
            String endDate = df.format(new Date(end));
            int allDay = cursor.getInt(6);
            // NOTE 针对全天事件
            if (allDay == 1) {
                // An all-day event is shown as starting at midnight of its start day.
                startDate = startDate.split(" ")[0] + " 00:00:00";
                // Built from the last day covered; DTEND of an all-day event is exclusive, one day
                // past that day.
                endDate = df.format(new Date(Math.max(start, end - 86400000L))).split(" ")[0] + " 23:59:59";
            }
            
            map.put("eventIdentifier",eventIdentifier);
            map.put("title", title);
            map.put("location", location);
            // The event description is returned under the "url" key.
            map.put("url", description);
            map.put("startDate", startDate);
            map.put("endDate", endDate);
            
            list.add(map);
        }
        cursor.close();
        return list;
    }
}
