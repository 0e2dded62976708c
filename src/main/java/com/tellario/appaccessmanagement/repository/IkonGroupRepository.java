package com.tellario.appaccessmanagement.repository;

import com.tellario.appaccessmanagement.entity.group.IkonGroup;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface IkonGroupRepository extends JpaRepository<IkonGroup, UUID>,
        PagingAndSortingRepository<IkonGroup, UUID> {

    /**
     * Unknown ids are skipped, so the result can be shorter than groupIds.
     */
    List<IkonGroup> findByGroupIdIn(List<UUID> groupIds);

    /**
     * Bulk JPQL update: IkonGroup instances already loaded keep their old active value. Returns
     * the rows changed, 0 when no group has that id.
     */
    @Modifying
    @Query("UPDATE IkonGroup g SET g.active = true WHERE g.groupId = :groupId")
    int activateGroup(@Param("groupId") UUID groupId);

    /**
     * Same as activateGroup; 0 means no group had that id.
     */
    @Modifying
    @Query("UPDATE IkonGroup g SET g.active = false WHERE g.groupId = :groupId")
    int deActivateGroup(@Param("groupId") UUID groupId);

    /**
     * Finds groups by name that either belong to the given account and software,
     * or are static groups of the given software.
     *
     * Static groups are shared across accounts for a given software.
     *
     * @param accountId The accountId of the groups
     * @param softwareId The softwareId of the groups
     * @param groupNames The names of the groups to retrieve
     * @return The matching groups
     */
    @Query("SELECT g FROM IkonGroup g WHERE ((g.accountId = :accountId AND g.softwareId = :softwareId)" +
            " OR (g.softwareId = :softwareId AND g.groupType = 'STATIC'))" +
            " AND g.groupName IN :groupNames")
    List<IkonGroup> findGroupsByAccountSoftwareAndNames(
            @Param("accountId") UUID accountId,
            @Param("softwareId") UUID softwareId,
            @Param("groupNames") List<String> groupNames);

    /**
     * Ignores the account and matches only STATIC groups, so a dynamic group with the same name is
     * never returned.
     */
    @Query("SELECT g FROM IkonGroup g WHERE g.softwareId = :softwareId AND g.groupType = 'STATIC' " +
            "AND g.groupName IN :groupNames")
    List<IkonGroup> findStaticGroupsBySoftwareIdAndNames(
            @Param("softwareId") UUID softwareId,
            @Param("groupNames") List<String> groupNames);

    /**
     * Returns the static groups of the software together with the account's dynamic groups of the
     * software.
     */
    @Query("SELECT g FROM IkonGroup g WHERE ((g.groupType = 'STATIC' AND g.softwareId = :softwareId)" +
            " OR (g.groupType = 'DYNAMIC' AND g.softwareId = :softwareId AND g.accountId = :accountId))")
    List<IkonGroup> findAllGroupsBySoftwareIdAndAccountId(
            @Param("softwareId") UUID softwareId,
            @Param("accountId") UUID accountId);

    /**
     * Empty when the group exists but is STATIC or belongs to another account or software.
     */
    @Query("SELECT g FROM IkonGroup g WHERE g.groupType = 'DYNAMIC' AND g.groupId = :groupId AND " +
            " g.softwareId = :softwareId AND g.accountId = :accountId")
    Optional<IkonGroup> findDynamicGroupBySoftwareIdGroupIdAndAccountId(
            @Param("groupId") UUID groupId,
            @Param("softwareId") UUID softwareId,
            @Param("accountId") UUID accountId);

    /**
     * No account filter, as static groups are shared across the accounts of a software.
     */
    @Query("SELECT g FROM IkonGroup g WHERE g.groupType = 'STATIC' AND g.groupId = :groupId AND " +
            " g.softwareId = :softwareId")
    Optional<IkonGroup> findStaticGroupBySoftwareIdGroupId(
            @Param(value="groupId") UUID groupId,
            @Param(value = "softwareId") UUID softwareId);

    /**
     * Assumes at most one static group per software and name. More matches make Spring Data throw
     * IncorrectResultSizeDataAccessException.
     */
    @Query(value="SELECT g FROM IkonGroup g WHERE g.groupType = 'STATIC' AND g.softwareId = :softwareId AND " +
            " g.groupName = :groupName")
    Optional<IkonGroup> findStaticGroupBySoftwareIdAndGroupName(
            @Param("softwareId") UUID softwareId,
            @Param("groupName") String groupName);

    /**
     * Checks the name across every software, account and group type.
     */
    boolean existsByGroupName(String groupName);

    /**
     * T picks the result shape, e.g. GroupBasicView or IkonGroup. Ids that are missing or not
     * STATIC are left out.
     */
    @Query(value = "SELECT g FROM IkonGroup g WHERE g.groupType = 'STATIC' AND g.softwareId = :softwareId AND " +
            " g.groupId IN :groupIds")
    <T> List<T> findAllStaticGroupsBySoftwareIdAndGroupsIdsWithProjection(
            @Param(value = "softwareId") UUID softwareId,
            @Param(value = "groupIds") List<UUID> groupIds,
            Class<T> type);

    /**
     * Name-based counterpart of the id query above; the projection type is chosen per call.
     */
    @Query(value = "SELECT g FROM IkonGroup g WHERE g.groupType = 'STATIC' AND g.softwareId = :softwareId AND " +
            " g.groupName IN :groupNames")
    <T> List<T> findAllStaticGroupsBySoftwareIdAndGroupsNamesWithProjection(
            @Param(value = "softwareId") UUID softwareId,
            @Param(value = "groupNames") List<String> groupNames,
            Class<T> type);

    /***
     * A more general method to retrieve groups filtered by names along with software and account ID.
     * This fetches static and dynamic groups for a given softwareId and accountId (for dynamic groups)
     *
     * @param softwareId The softwareId for which to retrieve the groups
     * @param accountId The accountId for which to retrieve the groups
     * @param groupNames The names of the groups to retrieve
     * @param type The type of projection to use for the results
     * @param <T> Generic type parameter for the data type of the result
     * @return A list of groups that are either static groups for the given softwareId
     * or dynamic groups for the given softwareId and accountId
     */
    @Query(value = "SELECT g FROM IkonGroup g WHERE (g.softwareId = :softwareId AND " +
            " (g.groupType = 'STATIC' OR (g.accountId = :accountId AND g.groupType = 'DYNAMIC')))"+
            " AND g.groupName IN :groupNames")
    <T> List<T> findSoftwareGroupsBySoftwareIdAccountIdAndGroupNamesWithProjection(
            @Param(value = "softwareId") UUID softwareId,
            @Param(value = "accountId") UUID accountId,
            @Param(value = "groupNames") List<String> groupNames,
            Class<T> type);

    @Query(value = "SELECT g FROM IkonGroup g WHERE g.groupType = 'STATIC' AND g.softwareId = :softwareId")
    <T> List<T> findAllStaticGroupsBySoftwareId(UUID softwareId, Class<T>type);

    /**
     * Same filter as findStaticGroupBySoftwareIdGroupId but with the parameters in reverse order.
     * Both bind by name, so the order does not change the result.
     */
    @Query(value = "SELECT g FROM IkonGroup g WHERE g.groupType = 'STATIC' AND g.softwareId = :softwareId AND g.groupId = :groupId")
    Optional<IkonGroup> findStaticGroupBySoftwareIdAndGroupId(UUID softwareId, UUID groupId);
}
