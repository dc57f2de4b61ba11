package ir.mimelin.android.storage.db.room.dao

import androidx.room.Dao

/**
 * The app database's access object; AppDatabase declares no entities, so it has no queries.
 */
@Dao
interface AppDao
