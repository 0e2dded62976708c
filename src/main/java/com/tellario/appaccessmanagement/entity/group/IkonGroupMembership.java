package com.tellario.appaccessmanagement.entity.group;

import com.fasterxml.jackson.annotation.JsonBackReference;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/*
* Entity class to represent the membership of a group.
*
*
* Fields:
*
*   - membershipId: A unique UUID identifier for the group membership.
*   - userId: The user ID associated with this group membership.
*   - accountId: The account ID associated with this group membership.
*   - ikonGroup: The group that this membership belongs to.
*
* */


@Entity
@Table(name = "ikon_app_group_membership")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class IkonGroupMembership {

    /**
     * The persistence provider fills this on insert; leave it null when building a new membership.
     */
    @Id
    @Column(nullable = false)
    @GeneratedValue(strategy = GenerationType.UUID)
    private UUID membershipId;

    @Column(nullable = false)
    private UUID userId;

    @Column(nullable = false)
    private UUID accountId;

    /**
     * This side owns the groupId column, so set the group here to link the row; excluded from
     * toString and equality to avoid cycling through the group.
     */
    @JsonBackReference
    @ManyToOne
    @JoinColumn(name = "groupId")
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    private IkonGroup ikonGroup;
}
