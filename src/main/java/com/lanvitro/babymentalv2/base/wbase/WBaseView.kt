/*
 * Marker interface with no members, bounding presenter view type parameters.
 */
package com.lanvitro.babymentalv2.base.wbase

interface WBaseView
