/*
 * Maps an application role, tied to one software id, to the ikon_app_role table and links it to
 * groups and to per-user memberships. The role side owns the group join table, while memberships
 * are owned by IkonRoleMembership through its ikonRole field. Both collections load lazily and are
 * left out of JSON output, equals, hashCode and toString, so comparing or printing a role never
 * walks into them.
 */
package com.tellario.appaccessmanagement.entity.role;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.tellario.appaccessmanagement.entity.group.IkonGroup;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinTable;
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

@Entity
@Table(name = "ikon_app_role")
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class IkonRole {

    /**
     * No generator is declared, so the id must be assigned before the role is persisted.
     */
    @Id
    private UUID roleId;

    @Column(nullable = false)
    private UUID softwareId;

    @Column(nullable = false, length = 128)
    private String roleName;

    /**
     * A primitive, so a role built without setting it is inactive.
     */
    @Column(nullable = false)
    private boolean active;

    @Column(length = 500)
    private String roleDescription;

    /**
     * Rows of IKON_ROLE_GROUP_ASSOCIATION are written from this set, pairing role_id with
     * group_id.
     */
    @JsonBackReference
    @ManyToMany(fetch = FetchType.LAZY)
    @JoinTable(name = "IKON_ROLE_GROUP_ASSOCIATION",
    joinColumns =
        @JoinColumn(name = "role_id", referencedColumnName = "roleId"),
    inverseJoinColumns =
        @JoinColumn(name = "group_id", referencedColumnName = "groupId"))
    @EqualsAndHashCode.Exclude
    @ToString.Exclude
    private Set<IkonGroup> ikonGroups;

    @JsonBackReference
    @OneToMany(mappedBy = "ikonRole", cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    @EqualsAndHashCode.Exclude
    @ToString.Exclude
    private Set<IkonRoleMembership> ikonRoleMemberships;
}
