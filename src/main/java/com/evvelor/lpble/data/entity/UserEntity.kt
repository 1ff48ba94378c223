/*
 * Holds a user's profile fields and lets them be passed between Android components as a
 * Parcelable: writeToParcel writes the fields in a fixed order, and the nested Creator, exposed as
 * CREATOR, reads them back in that same order.
 */
package com.evvelor.lpble.data.entity

import android.os.Parcel
import android.os.Parcelable

data class UserEntity(
    val userId: Long = 0L,
    val name: String,
    val phone: String,
    val gender: String,
    val birthday: String,
    val id_number: String
) : Parcelable {

    override fun toString(): String {
        return "UserEntity(userId=$userId, name='$name', phone='$phone', gender='$gender', birthday='$birthday', id_number='$id_number')"
    }

    /**
     * A Parcel is read by position, so this write order must match the read order in
     * createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(userId)
        parcel.writeString(name)
        parcel.writeString(phone)
        parcel.writeString(gender)
        parcel.writeString(birthday)
        parcel.writeString(id_number)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<UserEntity> {
        override fun createFromParcel(parcel: Parcel): UserEntity {
            // Each readString()!! throws a NullPointerException if the value read is null.
            return UserEntity(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<UserEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserEntity> = Creator()
    }
}
