/*
 * Presets live in one SQLite table that is created and seeded from DBUtils the first time the
 * database is opened. Each public operation is wrapped in Observable.fromCallable, so no database
 * work happens until something subscribes, and each subscription repeats it. toValues and toPreset
 * convert between a Preset and a row, both relying on the column order in COLUMNS.
 */
package com.belvotia.equalizerplus.data.source;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvotia.equalizerplus.MusicPlayerApplication;
import com.belvotia.equalizerplus.data.model.Preset;
import com.belvotia.equalizerplus.utils.DBUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Keeps the presets in SQLite. The store is seeded with the system presets when it is created.
 */
public class AppRepository {
    private static final String TABLE_PRESET = "preset";
    private static final String COLUMN_ID = "id";
    /**
     * The order here is the contract: toPreset reads the cursor by these positions and toValues
     * writes by them, so a column added or moved here must be matched in both and in the CREATE
     * TABLE statement.
     */
    private static final String[] COLUMNS = {COLUMN_ID, "name", "bass_boost", "virtualizer",
            "reverb", "eq_60hz", "eq_230hz", "eq_910hz", "eq_36hz", "eq_14hz", "drawable", "system"};
    private static final String WHERE_ID = COLUMN_ID + " = ?";

    private static AppRepository sInstance;
    private final SQLiteOpenHelper mDbHelper;

    private AppRepository(Context context) {
        // onCreate runs only while the database file does not yet exist, so the table is made and
        // seeded once, on first open.
        mDbHelper = new SQLiteOpenHelper(context, "equalizer.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE_PRESET + " (" + COLUMN_ID
                        + " INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, bass_boost INTEGER,"
                        + " virtualizer INTEGER, reverb INTEGER, eq_60hz INTEGER, eq_230hz INTEGER,"
                        + " eq_910hz INTEGER, eq_36hz INTEGER, eq_14hz INTEGER, drawable INTEGER,"
                        + " system INTEGER)");
                // On the fresh table AUTOINCREMENT hands out ids from 1 in this insert order, so
                // the first system preset gets id 1.
                for (Preset preset : DBUtils.getSystemPresets()) {
                    db.insert(TABLE_PRESET, null, toValues(preset));
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Built from the application instance, so it must not be called before
     * MusicPlayerApplication.onCreate has run; synchronized so two threads cannot build two
     * helpers.
     */
    public static synchronized AppRepository getInstance() {
        if (sInstance == null) {
            sInstance = new AppRepository(MusicPlayerApplication.getInstance());
        }
        return sInstance;
    }

    /**
     * All presets, the system presets first, each group in the order it was stored.
     */
    public Observable<List<Preset>> equalizers() {
        return Observable.fromCallable(new Callable<List<Preset>>() {
            @Override
            public List<Preset> call() {
                Cursor cursor = mDbHelper.getReadableDatabase().query(TABLE_PRESET, COLUMNS,
                        null, null, null, null, "system DESC, " + COLUMN_ID);
                List<Preset> presets = new ArrayList<>();
                try {
                    while (cursor.moveToNext()) {
                        presets.add(toPreset(cursor));
                    }
                } finally {
                    cursor.close();
                }
                return presets;
            }
        });
    }

    /**
     * Stores a new preset and emits it with its new id.
     */
    public Observable<Preset> create(final Preset preset) {
        return Observable.fromCallable(new Callable<Preset>() {
            @Override
            public Preset call() {
                // The insert returns the new row id, or -1 if the row could not be stored, and
                // that value is written into the caller's own preset object before it is emitted.
                preset.setId((int) mDbHelper.getWritableDatabase()
                        .insert(TABLE_PRESET, null, toValues(preset)));
                return preset;
            }
        });
    }

    public Observable<Preset> update(final Preset preset) {
        return Observable.fromCallable(new Callable<Preset>() {
            @Override
            public Preset call() {
                // The matched row count is ignored, so the preset is emitted even if no row has
                // its id.
                mDbHelper.getWritableDatabase().update(TABLE_PRESET, toValues(preset), WHERE_ID,
                        new String[]{String.valueOf(preset.getId())});
                return preset;
            }
        });
    }

    public Observable<Preset> delete(final Preset preset) {
        return Observable.fromCallable(new Callable<Preset>() {
            @Override
            public Preset call() {
                // As in update, the preset is emitted whether or not a row was deleted.
                mDbHelper.getWritableDatabase().delete(TABLE_PRESET, WHERE_ID,
                        new String[]{String.valueOf(preset.getId())});
                return preset;
            }
        });
    }

    /**
     * The preset's values in the order of COLUMNS, the id left out.
     */
    private static ContentValues toValues(Preset preset) {
        // values[i] goes to COLUMNS[i + 2]: bass boost at index 0 lands in bass_boost, COLUMNS[2],
        // and the system flag at index 9 in system, COLUMNS[11], written as 1 or 0.
        int[] values = {preset.getBassBoost(), preset.getVirtualizer(), preset.getReverb(),
                preset.getEq60Hz(), preset.getEq230Hz(), preset.getEq910Hz(), preset.getEq36Hz(),
                preset.getEq14Hz(), preset.getDrawable(), preset.isSystem() ? 1 : 0};
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMNS[1], preset.getName());
        for (int i = 0; i < values.length; i++) {
            contentValues.put(COLUMNS[i + 2], values[i]);
        }
        return contentValues;
    }

    private static Preset toPreset(Cursor cursor) {
        Preset preset = new Preset();
        preset.setId(cursor.getInt(0));
        preset.setName(cursor.getString(1));
        preset.setBassBoost(cursor.getInt(2));
        preset.setVirtualizer(cursor.getInt(3));
        preset.setReverb(cursor.getInt(4));
        preset.setEq60Hz(cursor.getInt(5));
        preset.setEq230Hz(cursor.getInt(6));
        preset.setEq910Hz(cursor.getInt(7));
        preset.setEq36Hz(cursor.getInt(8));
        preset.setEq14Hz(cursor.getInt(9));
        preset.setDrawable(cursor.getInt(10));
        // Any stored value other than 1 reads as a user preset.
        preset.setSystem(cursor.getInt(11) == 1);
        return preset;
    }
}
