/* Room DAO of the collab_members table; implemented by collabdao.InviteMemberDaoImpl (kind 5). */
package dao

import com.galtenor.xiaogou.data.collab.CollabMember
import kotlinx.coroutines.flow.Flow

interface CollabMemberDao {
    suspend fun getMembers(ledgerId: String): List<CollabMember>
    suspend fun getAllMembers(): List<CollabMember>
    suspend fun getMember(ledgerId: String, userId: String): CollabMember?
    fun observeMembers(ledgerId: String): Flow<List<CollabMember>>
    suspend fun insertMember(member: CollabMember)
    suspend fun updateMember(member: CollabMember)
    suspend fun deleteMember(ledgerId: String, userId: String)
    suspend fun deleteMembersByLedger(ledgerId: String)
}
