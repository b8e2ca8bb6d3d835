/*
 * App-wide providers the DI graph (ProviderFactory) reads: the Room migrations of xiaogou.db and
 * the cloud API's Retrofit.
 */
package di

import android.content.Context
import app.network.RetrofitFactory
import migration.SchemaMigration
import retrofit2.Retrofit

object AppModule {
    @JvmField val MIGRATION_1_2 = SchemaMigration(1, 2)
    @JvmField val MIGRATION_2_3 = SchemaMigration(2, 3)
    @JvmField val MIGRATION_3_4 = SchemaMigration(3, 4)
    @JvmField val MIGRATION_4_5 = SchemaMigration(4, 5)
    @JvmField val MIGRATION_5_6 = SchemaMigration(5, 6)
    @JvmField val MIGRATION_6_7 = SchemaMigration(6, 7)
    @JvmField val MIGRATION_7_8 = SchemaMigration(7, 8)
    @JvmField val MIGRATION_8_9 = SchemaMigration(8, 9)
    @JvmField val MIGRATION_9_10 = SchemaMigration(9, 10)
    @JvmField val MIGRATION_10_11 = SchemaMigration(10, 11)
    @JvmField val MIGRATION_11_12 = SchemaMigration(11, 12)
    @JvmField val MIGRATION_12_13 = SchemaMigration(12, 13)
    @JvmField val MIGRATION_13_14 = SchemaMigration(13, 14)
    @JvmField val MIGRATION_14_15 = SchemaMigration(14, 15)
    @JvmField val MIGRATION_15_16 = SchemaMigration(15, 16)
    @JvmField val MIGRATION_16_17 = SchemaMigration(16, 17)
    @JvmField val MIGRATION_17_18 = SchemaMigration(17, 18)
    @JvmField val MIGRATION_18_19 = SchemaMigration(18, 19)

    @JvmStatic fun retrofit(context: Context): Retrofit = RetrofitFactory.createRetrofit(context)
}
