/* Room DAO of the collab_invites table; implemented by collabdao.InviteMemberDaoImpl (kind 4). */
package dao

import com.galtenor.xiaogou.data.collab.CollabInvite

interface CollabInviteDao {
    suspend fun getInvites(ledgerId: String): List<CollabInvite>
    suspend fun getInvite(code: String): CollabInvite?
    suspend fun insertInvite(invite: CollabInvite)
    suspend fun updateInvite(invite: CollabInvite)
    suspend fun deleteInvite(invite: CollabInvite)
    suspend fun deleteInvitesForLedger(ledgerId: String)
}
