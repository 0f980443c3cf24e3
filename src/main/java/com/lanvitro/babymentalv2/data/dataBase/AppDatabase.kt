/*
 * Gives one lazily built Room database, "app.db", that exposes UserDao.
 */
package com.lanvitro.babymentalv2.data.dataBase

import android.content.Context

import androidx.room.Room
import androidx.room.RoomDatabase

abstract class AppDatabase : RoomDatabase() {
    abstract fun userDao(): UserDao
    companion object {
        private var INSTANCE: AppDatabase? = null
        fun getInstance(context: Context): AppDatabase =
            INSTANCE ?: synchronized(AppDatabase::class) {
                // Room keeps the application context, so no Activity is retained. Queries may run
                // on the main thread, and a schema change without a migration drops and recreates
                // the tables.
                Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java, "app.db"
                )
                    .allowMainThreadQueries().fallbackToDestructiveMigration().build()
                    .also { INSTANCE = it }
            }
    }
}
