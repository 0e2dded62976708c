package com.tellario.appaccessmanagement.entity.group;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.tellario.appaccessmanagement.entity.role.IkonRole;
import com.tellario.appaccessmanagement.enums.GroupType;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.Set;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/*
* Entity class to represent a group.
*
*
* Fields:
*
*   - groupId: A unique UUID identifier for the group.
*   - groupName: The name of the group.
*   - softwareId: The software ID associated with the group.
*   - accountId: The account ID associated with the group.
*   - groupType: The type of the group defined by GroupType enum.
*   - active: A flag indicating if the group is active.
*   - groupDescription: A description of the group.
*   - ikonRoles: A set of IkonRole entities associated with this group.
*   - ikonGroupMemberships: A set of IkonGroupMembership entities associated with this group.
*
* */


@Entity
@Table(name = "ikon_app_group")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class IkonGroup {

    /**
     * No generator is declared, so the id must be assigned before the group is persisted.
     */
    @Id
    private UUID groupId;

    @Column(length = 256)
    private String groupName;

    @Column(nullable = false)
    private UUID softwareId;

    @Column(nullable = true)
    private UUID accountId;

    /**
     * Stored by constant name, so renaming a GroupType constant leaves existing rows unreadable.
     */
    @Enumerated(EnumType.STRING)
    @Column(nullable = false)
    private GroupType groupType;

    @Column(nullable = false)
    private boolean active;

    @Column(length = 256)
    private String groupDescription;

    /**
     * IkonRole owns this link through its ikonGroups field, so only changes made on that side are
     * written.
     */
    @JsonBackReference
    @ManyToMany(mappedBy = "ikonGroups", fetch = FetchType.LAZY)
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    private Set<IkonRole> ikonRoles;

    /**
     * Saving or deleting a group cascades to its memberships; both sets stay out of toString and
     * equality so the two-way links cannot recurse.
     */
    @JsonBackReference
    @OneToMany(mappedBy = "ikonGroup", cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    private Set<IkonGroupMembership> ikonGroupMemberships;
}
