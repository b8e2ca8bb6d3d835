/* Room DAO of the local_accounts table; implemented by com.galtenor.xiaogou.AuthDaoImpl. */
package dao

import com.galtenor.xiaogou.data.model.LocalAccount

interface AuthDao {
    suspend fun getAll(): List<LocalAccount>
    suspend fun findByAccount(account: String): LocalAccount?
    suspend fun insert(account: LocalAccount)
    suspend fun updateCloudUserId(cloudUserId: String, account: String)
}
