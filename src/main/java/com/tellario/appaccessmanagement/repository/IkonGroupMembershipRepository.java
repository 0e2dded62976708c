/*
 * Spring Data JPA repository for group memberships keyed by UUID. Its queries are derived from
 * method names, filtering through the ikonGroup association's groupId together with account.
 */
package com.tellario.appaccessmanagement.repository;

import com.tellario.appaccessmanagement.entity.group.IkonGroupMembership;

import java.util.List;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface IkonGroupMembershipRepository extends JpaRepository<IkonGroupMembership, UUID> {

    List<IkonGroupMembership> findByIkonGroupGroupIdAndAccountId(UUID ikonGroupGroupId, UUID accountId);

    /**
     * Removes every membership matching all three ids; when none match, nothing is removed.
     */
    void deleteByUserIdAndIkonGroupGroupIdAndAccountId(UUID userId, UUID ikonGroupGroupId, UUID accountId);

}
