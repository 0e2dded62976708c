/*
 * Manages groups of a software: creating, updating and toggling them, looking them up through
 * IkonGroupRepository, syncing user memberships and linking roles. Each write goes to a repository
 * first. The service then calls the optional GroupEventListener or
 * UserGroupMembershipEventListener beans with an event that describes the change. The "Internal"
 * create and update methods serve callers that supply their own ids, such as the startup
 * initializer. The public createGroup assigns the id itself.
 */
package com.tellario.appaccessmanagement.service;

import com.tellario.appaccessmanagement.dto.group.request.GroupMemberAdditionDto;
import com.tellario.appaccessmanagement.entity.group.IkonGroup;
import com.tellario.appaccessmanagement.entity.group.IkonGroupMembership;
import com.tellario.appaccessmanagement.entity.role.IkonRole;
import com.tellario.appaccessmanagement.enums.GroupType;
import com.tellario.appaccessmanagement.event.GroupCreatedEvent;
import com.tellario.appaccessmanagement.event.GroupMembershipUpdatedEvent;
import com.tellario.appaccessmanagement.event.GroupStatusChangedEvent;
import com.tellario.appaccessmanagement.event.UserAddedToGroupEvent;
import com.tellario.appaccessmanagement.event.UserRemovedFromGroupEvent;
import com.tellario.appaccessmanagement.exception.DuplicateKeyException;
import com.tellario.appaccessmanagement.projection.GroupBasicView;
import com.tellario.appaccessmanagement.repository.IkonGroupMembershipRepository;
import com.tellario.appaccessmanagement.repository.IkonGroupRepository;
import com.tellario.appaccessmanagement.spi.GroupEventListener;
import com.tellario.appaccessmanagement.spi.UserGroupMembershipEventListener;
import com.tellario.core.control.Control;
import com.tellario.core.exception.NotFoundException;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.logging.Log;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class IkonGroupService extends Control {

    @Autowired
    private Log log;

    @Autowired
    private IkonGroupRepository ikonGroupRepository;

    @Autowired
    private IkonGroupMembershipRepository ikonGroupMembershipRepository;

    /**
     * The host's listeners; a host may have none.
     */
    @Autowired(required = false)
    private List<GroupEventListener> groupEventListeners = List.of();

    /**
     * Same rule as groupEventListeners: the empty default means membership notifications do
     * nothing when the host registers no listener.
     */
    @Autowired(required = false)
    private List<UserGroupMembershipEventListener> membershipEventListeners = List.of();

    /**
     * Group names must be unique across every group the repository checks; a taken name throws
     * DuplicateKeyException before anything is saved. Any id or active flag the caller set is
     * replaced by a new random id and true. Listeners see the saved instance returned by the
     * repository.
     */
    @Transactional(rollbackFor = Exception.class)
    public IkonGroup createGroup(IkonGroup ikonGroup){

        if(ikonGroupRepository.existsByGroupName(ikonGroup.getGroupName())){
            throw new DuplicateKeyException("Group name '"+ikonGroup.getGroupName()+"' already exists.");
        }
        ikonGroup.setGroupId(UUID.randomUUID());
        ikonGroup.setActive(true);

        ikonGroup = ikonGroupRepository.save(ikonGroup);
        notifyGroupCreated(ikonGroup);

        return ikonGroup;
    }

    /**
     * Unlike createGroup, this keeps the caller's id and active flag and skips the name check. Its
     * only guard is the group type: anything but STATIC, including null, throws a RuntimeException
     * before saving.
     */
    @Transactional(rollbackFor = Exception.class, isolation = Isolation.READ_COMMITTED)
    protected IkonGroup createStaticGroupInternal(IkonGroup group) {
        if(!GroupType.STATIC.equals(group.getGroupType())){
            throw new RuntimeException("Group Type is not "+GroupType.STATIC.name()+" for group: "+group.getGroupName());
        }

        IkonGroup savedGroup = ikonGroupRepository.save(group);
        notifyGroupCreated(savedGroup);
        return savedGroup;
    }

    /**
     * Listeners run one after another on the caller's thread, each with its own event. An
     * exception from one listener stops the later ones and propagates out of the create method.
     */
    private void notifyGroupCreated(IkonGroup group) {
        groupEventListeners.forEach(listener -> listener.onGroupCreated(new GroupCreatedEvent(group)));
    }

    /**
     * Saves the entity as given, with no existence check and no listener notification. The caller
     * is expected to have loaded and modified the group already.
     */
    @Transactional(rollbackFor = Exception.class, isolation = Isolation.READ_COMMITTED)
    protected IkonGroup updateStaticGroupInternal(IkonGroup group) {
        return ikonGroupRepository.save(group);
    }

    /**
     * Only name and description are copied onto the stored group. Active flag, type, software and
     * account stay as stored, and an unknown id throws NotFoundException.
     */
    @Transactional(rollbackFor = Exception.class)
    public IkonGroup updateGroup(IkonGroup group){

        IkonGroup existingGroup = ikonGroupRepository.findById(group.getGroupId()).orElseThrow(()->new NotFoundException("Group with id : "+group.getGroupId()+" not found"));
        existingGroup.setGroupName(group.getGroupName());
        existingGroup.setGroupDescription(group.getGroupDescription());

        return ikonGroupRepository.save(existingGroup);
    }

    /**
     * The existence check runs first, so an unknown id raises NotFoundException instead of
     * returning false. The result is true only when the repository update reports at least one
     * affected row.
     */
    @Transactional(rollbackFor = Exception.class)
    public boolean activeGroup(UUID groupId){
        if(!ikonGroupRepository.existsById(groupId)){
            throw new NotFoundException("Group with id '"+groupId+"' not found");
        }
        int affectedGroupCount = ikonGroupRepository.activateGroup(groupId);
        return notifyGroupStatusChanged(groupId, true, affectedGroupCount);
    }

    @Transactional(rollbackFor = Exception.class)
    public boolean deactivateGroup(UUID groupId){
        if(!ikonGroupRepository.existsById(groupId)){
            throw new NotFoundException("Group with id '"+groupId+"' not found");
        }
        int affectedGroupCount = ikonGroupRepository.deActivateGroup(groupId);
        return notifyGroupStatusChanged(groupId, false, affectedGroupCount);
    }

    /**
     * Shared by activate and deactivate. Listeners hear of a status change only when rows were
     * actually updated, and the same count decides the boolean returned to the caller.
     */
    private boolean notifyGroupStatusChanged(UUID groupId, boolean active, int affectedGroupCount) {
        if(affectedGroupCount>0){
            groupEventListeners.forEach(listener -> listener.onGroupStatusChanged(new GroupStatusChangedEvent(groupId, active)));
        }
        return affectedGroupCount>0;
    }

    /**
     * Detail lookups turn an empty Optional into NotFoundException, so their callers never receive
     * null.
     */
    public IkonGroup getDynamicSoftwareGroupDetails(UUID softwareId, UUID accountId, UUID groupId){

        Optional<IkonGroup> optionalGroup = ikonGroupRepository.findDynamicGroupBySoftwareIdGroupIdAndAccountId(groupId, softwareId, accountId);

        if(optionalGroup.isEmpty()){
            throw new NotFoundException("Group with id '"+groupId+"' not found");
        }

        return optionalGroup.get();


    }

    public IkonGroup getStaticSoftwareGroupDetails(UUID softwareId, UUID groupId){

        Optional<IkonGroup> optionalGroup = ikonGroupRepository.findStaticGroupBySoftwareIdGroupId(groupId, softwareId);

        if(optionalGroup.isEmpty()){
            throw new NotFoundException("Group with id '"+groupId+"' not found");
        }

        return optionalGroup.get();


    }

    /**
     * Name-based variant of the static lookup; the error message names the group rather than an
     * id.
     */
    public IkonGroup getStaticSoftwareGroupDetails(UUID softwareId, String groupName){

        Optional<IkonGroup> optionalGroup = ikonGroupRepository.findStaticGroupBySoftwareIdAndGroupName(softwareId, groupName);

        if(optionalGroup.isEmpty()){
            throw new NotFoundException("Group with name '"+groupName+"' not found");
        }

        return optionalGroup.get();


    }

    /**
     * Unlike the detail methods, this leaves the absent case to the caller as an empty Optional.
     */
    public Optional<IkonGroup> getStaticGroupsBySoftwareIdAndGroupId(UUID softwareId, UUID groupId){
        return ikonGroupRepository.findStaticGroupBySoftwareIdAndGroupId(softwareId, groupId);
    }

    /**
     * Reuses the projection query with the entity class itself, so the results are full IkonGroup
     * entities.
     */
    public List<IkonGroup> getAllStaticGroupsForSoftware(UUID softwareId){
        return ikonGroupRepository.findAllStaticGroupsBySoftwareId(softwareId, IkonGroup.class);
    }

    public <T> List<T> getAllStaticGroupsForSoftwareWithProjection(UUID softwareId, Class<T> projection){
        return ikonGroupRepository.findAllStaticGroupsBySoftwareId(softwareId, projection);
    }

    public List<GroupBasicView> getStaticSoftwareGroupsByGroupIdsForAssignment(UUID softwareId, List<UUID> groupIds){
        return ikonGroupRepository.findAllStaticGroupsBySoftwareIdAndGroupsIdsWithProjection(softwareId, groupIds, GroupBasicView.class);
    }

    public List<GroupBasicView> getStaticSoftwareGroupsByGroupNamesForAssignment(UUID softwareId, List<String> groupNames){
        return ikonGroupRepository.findAllStaticGroupsBySoftwareIdAndGroupsNamesWithProjection(softwareId, groupNames, GroupBasicView.class);
    }

    public List<GroupBasicView> getSoftwareGroupsForAssignment(UUID softwareId, UUID accountId, List<String> groupNames){
        return ikonGroupRepository.findSoftwareGroupsBySoftwareIdAccountIdAndGroupNamesWithProjection(softwareId, accountId, groupNames, GroupBasicView.class);
    }

    public List<IkonGroup> getGroupsDetails(List<UUID> groupIds){
        return ikonGroupRepository.findByGroupIdIn(groupIds);
    }

    public List<IkonGroup> getGroupsByAccountSoftwareAndGroupNames(UUID accountId, UUID softwareId, List<String> groupNames) {
        return ikonGroupRepository.findGroupsByAccountSoftwareAndNames(accountId, softwareId, groupNames);
    }

    public List<IkonGroup> getStaticGroupsBySoftwareIdAndNames(UUID softwareId, List<String> groupNames) {
        return ikonGroupRepository.findStaticGroupsBySoftwareIdAndNames(softwareId, groupNames);
    }

    public List<IkonGroup> getAllGroupDetails(){
        return ikonGroupRepository.findAll();
    }

    public Page<IkonGroup> getAllGroupDetails(Pageable pageable){
        return ikonGroupRepository.findAll(pageable);
    }

    public List<IkonGroup> getAllSoftwareGroupsForAccount(UUID softwareId, UUID activeAccountId) {
        return ikonGroupRepository.findAllGroupsBySoftwareIdAndAccountId(softwareId, activeAccountId);
    }

    /**
     * Makes the group's members for one account match the requested user list. Example: requested
     * [u1, u2] with existing [u2, u3] gives new [u1] and old [u3]. u1 is assigned, u3 is removed
     * and u2 is left untouched. A single summary event then follows the per-user events.
     */
    @Transactional(rollbackFor = Exception.class)
    public void saveUserMembershipToGroup(GroupMemberAdditionDto groupMemberAdditionDTO){
        Optional<IkonGroup> existingGroup = ikonGroupRepository.findById(groupMemberAdditionDTO.getGroupId());
        if(existingGroup.isEmpty()){
            throw new NotFoundException("Group with id '"+groupMemberAdditionDTO.getGroupId()+"' not found");
        }

        // Only memberships under the request's account are loaded, so members of this group in
        // other accounts are never removed here.
        List<IkonGroupMembership> ikonGroupMemberships = ikonGroupMembershipRepository.findByIkonGroupGroupIdAndAccountId(groupMemberAdditionDTO.getGroupId(), groupMemberAdditionDTO.getAccountId());

        List<UUID> existingMembers = ikonGroupMemberships.stream().map(IkonGroupMembership::getUserId).toList();
        List<UUID> newMembers = ListUtils.removeAll(groupMemberAdditionDTO.getUserIds(), existingMembers);

        System.out.println("New members : "+newMembers);

        for(UUID userId: newMembers){
            assignUserToGroup(userId, existingGroup.get(), groupMemberAdditionDTO.getAccountId());
        }

        List<UUID> oldMembers = ListUtils.removeAll(existingMembers, groupMemberAdditionDTO.getUserIds());
        System.out.println("old members : "+oldMembers);

        for(UUID userId: oldMembers){
            removeUserFromGroup(userId, existingGroup.get(), groupMemberAdditionDTO.getAccountId());
        }

        GroupMembershipUpdatedEvent event = new GroupMembershipUpdatedEvent(groupMemberAdditionDTO.getGroupId(),
                groupMemberAdditionDTO.getAccountId(), newMembers, oldMembers);
        membershipEventListeners.forEach(listener -> listener.onGroupMembershipUpdated(event));
    }

    /**
     * Saves a membership row without checking for an existing one; saveUserMembershipToGroup
     * filters out existing members before calling this. A user-added event follows each save.
     */
    public void assignUserToGroup(UUID userId, IkonGroup ikonGroup, UUID accountId){
        IkonGroupMembership ikonGroupMembership = IkonGroupMembership.builder()
                .userId(userId)
                .ikonGroup(ikonGroup)
                .accountId(accountId)
                .build();

        ikonGroupMembershipRepository.save(ikonGroupMembership);
        UserAddedToGroupEvent event = new UserAddedToGroupEvent(userId, ikonGroup.getGroupId(), accountId);
        membershipEventListeners.forEach(listener -> listener.onUserGroupMembershipAssociation(event));
    }

    /**
     * Deletes by user, group and account together. The removal event is sent even when no row
     * matched.
     */
    @Transactional(rollbackFor = Exception.class)
    public void removeUserFromGroup(UUID userId, IkonGroup ikonGroup, UUID accountId){
        ikonGroupMembershipRepository.deleteByUserIdAndIkonGroupGroupIdAndAccountId(userId, ikonGroup.getGroupId(), accountId);
        UserRemovedFromGroupEvent event = new UserRemovedFromGroupEvent(userId, ikonGroup.getGroupId(), accountId);
        membershipEventListeners.forEach(listener -> listener.onUserGroupMembershipRemoval(event));
    }

    /**
     * The role is added to the group's in-memory role collection and the whole group is saved, so
     * the link is persisted from the group side. The collection must not be null.
     */
    @Transactional(rollbackFor = Exception.class)
    public void addRoleToGroup(IkonGroup ikonGroup, IkonRole ikonRole){

        ikonGroup.getIkonRoles().add(ikonRole);

        ikonGroupRepository.save(ikonGroup);
    }

    @Transactional(rollbackFor = Exception.class)
    public void removeRoleFromGroup(IkonGroup ikonGroup, IkonRole ikonRole){

        ikonGroup.getIkonRoles().remove(ikonRole);

        ikonGroupRepository.save(ikonGroup);
    }

    /**
     * Lifecycle hooks: start runs after injection and stop before the bean is destroyed. Both
     * bodies are empty.
     */
    @PostConstruct
    protected void start() throws Exception {

    }

    @PreDestroy
    protected void stop() throws Exception {

    }

}
