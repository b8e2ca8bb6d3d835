/*
 * Supplies the app's dependency graph: twenty providers built by StringUtils.provider from this
 * component and a binding index, plus accessors that hand out DAOs from the database. Every DAO
 * accessor takes the same path: get the database from databaseProvider, cast it to
 * XiaogouDatabase, pass the DAO to Preconditions.checkNotNullFromProvides, and return it. The overrides give Hilt its builders for
 * service and activity-retained components.
 */
package com.galtenor.xiaogou

import dagger.internal.Preconditions
import com.google.android.gms.internal.mlkit_vision_text_common.u5
import com.galtenor.xiaogou.data.db.XiaogouDatabase
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.builders.ServiceComponentBuilder
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.internal.b_2
import app.data.dao.AccountDao
import app.data.dao.LedgerDao
import app.data.dao.RoomDbWrapperHolder
import app.data.dao.SyncClient
import support.StringUtils
import java.util.Collections

class XiaogouAppComponent(contextModule: ApplicationContextModule) :
        AbstractSingletonComponent() {

    /**
     * Kotlin initialises properties in declaration order, so self must stay above the providers;
     * if it were moved below them, it would still be null when passed to StringUtils.provider.
     */
    val self: XiaogouAppComponent = this
    val applicationContextModule: ApplicationContextModule = contextModule

    // Providers, each created for its binding index
    val databaseProvider:b_2<Any> =
        StringUtils.provider(self, 0)
    val provider3:b_2<Any> =
        StringUtils.provider(self, 3)
    val provider5:b_2<Any> =
        StringUtils.provider(self, 5)
    val provider6:b_2<Any> =
        StringUtils.provider(self, 6)
    val provider4:b_2<Any> =
        StringUtils.provider(self, 4)
    val provider2:b_2<Any> =
        StringUtils.provider(self, 2)
    val provider8:b_2<Any> =
        StringUtils.provider(self, 8)
    val provider9:b_2<Any> =
        StringUtils.provider(self, 9)
    val provider7:b_2<Any> =
        StringUtils.provider(self, 7)
    val provider1:b_2<Any> =
        StringUtils.provider(self, 1)
    val provider11:b_2<Any> =
        StringUtils.provider(self, 11)
    val provider10:b_2<Any> =
        StringUtils.provider(self, 10)
    val provider13:b_2<Any> =
        StringUtils.provider(self, 13)
    val provider12:b_2<Any> =
        StringUtils.provider(self, 12)
    val provider14:b_2<Any> =
        StringUtils.provider(self, 14)
    val provider15:b_2<Any> =
        StringUtils.provider(self, 15)
    val provider16:b_2<Any> =
        StringUtils.provider(self, 16)
    val provider17:b_2<Any> =
        StringUtils.provider(self, 17)
    val provider18:b_2<Any> =
        StringUtils.provider(self, 18)
    val provider19:b_2<Any> =
        StringUtils.provider(self, 19)


    fun accountDao(): AccountDao {
        // The as cast throws ClassCastException if the provider at index 0 yields anything other
        // than XiaogouDatabase; collabLedgerDao, transactionDao and provideTransferDao rely on the
        // same provider.
        val database = databaseProvider.get() as XiaogouDatabase
        val dao = database.accountDao()
        Preconditions.checkNotNullFromProvides(dao)
        return dao
    }

    fun collabLedgerDao(): LedgerDao {
        val database = databaseProvider.get() as XiaogouDatabase
        val dao = database.collabLedgerDao()
        Preconditions.checkNotNullFromProvides(dao)
        return dao
    }

    fun transactionDao(): RoomDbWrapperHolder {
        val database = databaseProvider.get() as XiaogouDatabase
        val dao = database.transactionDao()
        Preconditions.checkNotNullFromProvides(dao)
        return dao
    }

    /**
     * An empty set sets no flag, so Hilt keeps its default fragment context behaviour.
     */
    override fun getDisableFragmentGetContextFix(): Set<Boolean> {
        return Collections.emptySet()
    }

    override fun serviceComponentBuilder(): ServiceComponentBuilder {
        return u5(5, false)
    }

    override fun retainedComponentBuilder(): ActivityRetainedComponentBuilder {
        return BillViewHolder(self)
    }

    companion object {
        @JvmStatic
        fun provideTransferDao(h: XiaogouAppComponent): SyncClient {
            val database = h.databaseProvider.get() as XiaogouDatabase
            val dao = database.transferDao()
            Preconditions.checkNotNullFromProvides(dao)
            return dao
        }
    }
}
