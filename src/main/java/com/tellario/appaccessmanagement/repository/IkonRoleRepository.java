/*
 * Spring Data JPA repository for IkonRole keyed by UUID. It offers derived finders, a role-name
 * existence check and two JPQL updates that switch a role's active flag on or off.
 */
package com.tellario.appaccessmanagement.repository;

import com.tellario.appaccessmanagement.entity.role.IkonRole;

import java.util.List;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface IkonRoleRepository extends JpaRepository<IkonRole, UUID> {

    List<IkonRole> findBySoftwareId(UUID softwareId);

    /**
     * This bulk update bypasses the persistence context, so already-loaded IkonRole instances keep
     * their old flag. It returns the count of rows changed, 0 for an unknown id.
     */
    @Modifying
    @Query("UPDATE IkonRole r SET r.active = true WHERE r.roleId = :roleId")
    int activateRole(@Param("roleId") UUID roleId);

    @Modifying
    @Query("UPDATE IkonRole r SET r.active = false WHERE r.roleId = :roleId")
    int deactivateRole(@Param("roleId") UUID roleId);

    boolean existsByRoleName(String roleName);

    List<IkonRole> findByActiveTrue();

    /**
     * Same filter as findBySoftwareId, written as explicit JPQL.
     */
    @Query("SELECT r FROM IkonRole r WHERE r.softwareId = :softwareId")
    List<IkonRole> findAllBySoftwareId(@Param("softwareId") UUID softwareId);
}
