/* Room DAO of the categories table; implemented by LocalAccountDaoImpl. */
package app.data.dao

import com.galtenor.xiaogou.data.model.Category

interface CategoryDao {
    suspend fun getCategoryCount(): Int
    suspend fun upsertAll(categories: List<Category>)
}
