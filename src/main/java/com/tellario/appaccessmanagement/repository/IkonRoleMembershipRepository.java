package com.tellario.appaccessmanagement.repository;

import com.tellario.appaccessmanagement.entity.role.IkonRoleMembership;

import java.util.List;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface IkonRoleMembershipRepository extends JpaRepository<IkonRoleMembership, UUID> {

    /**
     * Spring Data derives the query from the method name only, so the parameter names do not
     * affect it.
     */
    List<IkonRoleMembership> findByIkonRoleRoleIdAndAccountId(UUID ikonRoleRoleId, UUID accountId);

    /**
     * Fetches memberships for multiple users within an account satisfying any of the role IDs.
     * This method retrieves role memberships for multiple users within a specific account,
     * ensuring that the roles satisfy any of the provided role IDs.
     *
     * @param userIds List of user IDs for which to fetch role memberships.
     * @param accountId The ID of the account in which the role memberships are associated with.
     * @param roleIds List of role IDs to filter the role memberships by.
     * @return A list of {@link IkonRoleMembership} objects containing role membership for the specified users and roles.
     */
    List<IkonRoleMembership> findByUserIdInAndAccountIdAndIkonRoleRoleIdIn(List<UUID> userIds, UUID accountId, List<UUID> roleIds);

    /**
     * A derived delete loads the matching rows and removes them one by one, so it needs an open
     * transaction.
     */
    void deleteByUserIdAndIkonRoleRoleIdAndAccountId(UUID userId, UUID ikonRoleRoleId, UUID accountId);


}
