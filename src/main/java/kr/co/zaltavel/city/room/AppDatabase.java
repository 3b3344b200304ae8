/*
 * Declares the Room database over the Sidogun, Noti and LastLocation entities and hands out one
 * shared instance. getInstance builds it lazily, and every caller then reaches the same three DAOs
 * through it.
 */
package kr.co.zaltavel.city.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import kr.co.zaltavel.city.room.entity.LastLocation;
import kr.co.zaltavel.city.room.entity.Noti;
import kr.co.zaltavel.city.room.entity.Sidogun;

/**
 * The app's local database. Screens query it on the main thread, so it allows main-thread queries.
 */
@Database(entities = {Sidogun.class, Noti.class, LastLocation.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static final String DB_NAME = "asil.db";
    // Held for the life of the process. It is built from the application context, so it keeps no
    // Activity alive.
    private static AppDatabase instance;

    // synchronized stops two threads from each building an instance on first use.
    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DB_NAME)
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }

    public abstract SidogunDao sidogunDao();

    public abstract NotiDao notiDao();

    public abstract LocationDao locationDao();
}
