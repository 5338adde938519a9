package app.train;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serves a prebuilt database shipped in assets as trains.db and copied into the app data
 * directory. onCreate and onUpgrade do nothing because the schema comes from that file.
 */
public class TrainDatabaseHelper extends SQLiteOpenHelper {

    //The Android's default system path of your application database.
    private static String dbPath;

    private static String databaseName = "trains.db";
    private SQLiteDatabase database;
    private final Context context;

    public TrainDatabaseHelper(final Context context, final boolean forceCopy) {
        super(context, databaseName, null, 1);//1? its database version
        this.context = context;
        // dbPath is static and is reassigned by every new instance.
        dbPath = this.context.getApplicationInfo().dataDir + "/";
        // The asset copy runs inside the constructor, on the caller's thread.
        this.createDatabaseIfNeeded(forceCopy);
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDatabase() {
        SQLiteDatabase checkDb = null;
        try {
            String path = dbPath + databaseName;
            // A read-only open is used as an existence test. Any SQLiteException, including one
            // from a corrupt file, counts as absent.
            checkDb = SQLiteDatabase.openDatabase(path, null,
                    SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        } catch (final SQLiteException e) {
            // database doesn't exist yet.
        }
        if (checkDb != null) {
            checkDb.close();
        }
        return checkDb != null;
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the system folder, from where it can be accessed and handled.
     * This is done by transferring byte stream.
     * */
    private void copyDatabase() throws IOException {
        //Open your local db as the input stream
        final InputStream myInput = context.getAssets().open(databaseName);
        // Path to the just created empty db
        final String outFileName = dbPath + databaseName;
         //Open the empty db as the output stream
        final OutputStream myOutput = new FileOutputStream(outFileName);
        //transfer bytes from the input file to the output file
        final byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, which ends the loop. Data is copied in chunks of up to
        // 1024 bytes, overwriting any existing file.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    /**
     * open the database
     */
    public SQLiteDatabase openDataBase() {
        final int flag = SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS
                | SQLiteDatabase.OPEN_READONLY;
        final String path = dbPath + databaseName;
        // The file is opened by path, not through getReadableDatabase. The handle is kept so
        // close() can release it.
        database = SQLiteDatabase.openDatabase(path, null, flag);
        return database;
    }

    public void createDatabaseIfNeeded(final boolean forceCopy) {
        // The file is copied when forceCopy is true or when no readable database exists.
        // Otherwise the existing file is kept.
        if (forceCopy || !checkDatabase()) {
            //By calling this method and empty database will be created into the default system path
            //of your application so we are gonna be able to overwrite that database with our database.
            this.getReadableDatabase();
            try {
                this.copyDatabase();
            } catch (final IOException e) {
                // The IOException becomes an Error, which handlers catching Exception do not
                // catch.
                throw new Error("Error copying database");
            }
        }
    }

    @Override
    public synchronized void close() {
        // This releases the handle from openDataBase before the helper closes its own.
        if (database != null) {
            database.close();
            database = null;
        }
        super.close();
    }

    @Override
    public void onCreate(final SQLiteDatabase sqLiteDatabase) {

    }


    @Override
    public void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {

    }
}
