/*
 * Describes one row of the partner table, keyed by a string id that the code never generates. The
 * address properties are flattened into this same table through the embedded
 * CashBackAddressEntity, so their column names share one space with the columns here. Most fields
 * are nullable strings, including numbers such as rating, likes and push radius. The online and
 * spendBonusBan flags are non-null Ints that default to 0, while booking and liked are nullable
 * Booleans. @Keep keeps shrinking from removing the class.
 */
package ru.lorririx.cashback.source.db

import androidx.annotation.Keep
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

@Keep
@Entity(tableName = "partner")
class PartnerEntity {

    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "id")
    var id: String = ""

    /**
     * The address columns live in the partner table; when every one of them is null, Room reads
     * address back as null.
     */
    @Nullable
    @Embedded
    var address: CashBackAddressEntity? = null

    @Nullable
    @ColumnInfo(name = "bonus_reward")
    var bonusReward: String? = null

    @Nullable
    @ColumnInfo(name = "booking")
    var booking: Boolean? = null

    @Nullable
    @ColumnInfo(name = "category_id")
    var categoryId: String? = null

    @Nullable
    @ColumnInfo(name = "category_name")
    var categoryName: String? = null

    @Nullable
    @ColumnInfo(name = "current_bonus")
    var currentBonus: String? = null

    @Nullable
    @ColumnInfo(name = "delivery_root_category")
    var deliveryRootCategory: String? = null

    @Nullable
    @ColumnInfo(name = "description")
    var description: String? = null

    @Nullable
    @ColumnInfo(name = "image")
    var image: String? = null

    @Nullable
    @ColumnInfo(name = "juridical_info")
    var juridicalInfo: String? = null

    @Nullable
    @ColumnInfo(name = "liked")
    var liked: Boolean? = null

    @Nullable
    @ColumnInfo(name = "likes")
    var likes: String? = null

    @Nullable
    @ColumnInfo(name = "link")
    var link: String? = null

    @Nullable
    @ColumnInfo(name = "location")
    var location: String? = null

    @Nullable
    @ColumnInfo(name = "logo")
    var logo: String? = null

    /**
     * Non-null Int flag: a missing value is stored as 0, never null.
     */
    @ColumnInfo(name = "online")
    var online: Int = 0

    @Nullable
    @ColumnInfo(name = "phone")
    var phone: String? = null

    @Nullable
    @ColumnInfo(name = "push_radius")
    var pushRadius: String? = null

    @Nullable
    @ColumnInfo(name = "rating")
    var rating: String? = null

    @Nullable
    @ColumnInfo(name = "secondary_link")
    var secondaryLink: String? = null

    /**
     * Like online, stored as a non-null Int that defaults to 0, not as a Boolean.
     */
    @ColumnInfo(name = "spend_bonus_ban")
    var spendBonusBan: Int = 0

    @Nullable
    @ColumnInfo(name = "title")
    var title: String? = null

}
