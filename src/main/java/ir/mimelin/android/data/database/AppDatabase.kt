/*
 * Room database whose data access goes through its dao property.
 */
package ir.mimelin.android.data.database

import androidx.room.RoomDatabase
import ir.mimelin.android.storage.db.room.dao.AppDao

abstract class AppDatabase : RoomDatabase() {
    abstract val dao: AppDao
}
