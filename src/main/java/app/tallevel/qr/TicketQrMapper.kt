/*
 * Turns a balance's tickets into QR view items. It fetches the photo file once, renders a QR
 * bitmap from each ticket's checkUrl, and wraps each bitmap as either a school-pass item (photo
 * plus expiry text) or a plain e-ticket item, depending on the ticket's prices. The items are
 * gathered into one list, which is cut to its first item when the multiple-tickets flag resource
 * is false. A balance with no tickets yields an empty list without calling the interactor or the
 * QR generator.
 */
package app.tallevel.qr

import android.graphics.Bitmap
import android.net.Uri
import app.support.QrCodeGenerator
import app.util.ResourceHelper
import app.util.formatDayMonth
import io.reactivex.Observable
import io.reactivex.Single
import java.io.File
import javax.inject.Inject
import ru.lorririx.volga.R
import ru.lorririx.volga.interactor.TalleVelInteractor
import ru.lorririx.volga.model.Balance
import ru.lorririx.volga.model.Ticket
import ticketview.TicketMapper

class TicketQrMapper
@Inject constructor(
    private val qrCodeGenerator: QrCodeGenerator,
    private val schoolInteractor: TalleVelInteractor,
    private val resourceManager: ResourceHelper
) {
    private val ticketMapper = TicketMapper(resourceManager)

    private fun getExpireDateText(resourceManager: ResourceHelper, balance: Balance, categoryId: Int): String? {
        // Picks the earliest-starting wallet whose type has the given category; compareValues
        // orders null start times first, and no match gives null.
        val wallet = balance.wallets.sortedWith(Comparator { o1, o2 ->
            compareValues(o1.startTime, o2.startTime)
        }).firstOrNull { wallet -> wallet.type?.categoryId == categoryId }

        val str = wallet?.estimateTime?.formatDayMonth()
        // Null when no wallet matched or it has no estimateTime, so the item shows no expiry line.
        return if (str != null) {
            resourceManager.getFormattedString(R.string.school_pass_expire_date, str)
        } else {
            null
        }
    }

    private fun getPhotoUri(file: File): Uri? {
        // A missing photo file gives a null Uri rather than a path to a file that does not exist.
        return if (file.exists()) Uri.fromFile(file) else null
    }

    // Wallet category 3 marks a school pass
    private fun hasTalleVelPrice(ticket: Ticket): Boolean {
        return ticket.prices.any { it.walletCategoryId == 3 }
    }

    private fun buildSchoolTicketViewData(balance: Balance, ticket: Ticket, bitmap: Bitmap, file: File): TicketQrViewData {
        return TicketQrViewData(
            id = ticket.id,
            title = resourceManager.getString(R.string.school_ticket_title),
            photoUri = getPhotoUri(file),
            passExpirationDate = getExpireDateText(resourceManager, balance, 3),
            qrCode = bitmap,
            ticket = ticketMapper.toViewData(ticket),
            isTalleVel = true
        )
    }

    private fun buildETicketViewData(ticket: Ticket, bitmap: Bitmap): TicketQrViewData {
        return TicketQrViewData(
            id = ticket.id,
            title = resourceManager.getString(R.string.e_ticket),
            photoUri = null,
            passExpirationDate = null,
            qrCode = bitmap,
            ticket = ticketMapper.toViewData(ticket),
            isTalleVel = false
        )
    }

    private fun generateQrBitmap(str: String): Single<Bitmap> {
        return qrCodeGenerator.generateQrCode(str)
    }

    fun loadTicketQrData(balance: Balance): Single<List<TicketQrViewData>> {
        if (balance.tickets.isNotEmpty()) {
            // Every ticket shares the one photo file, and an error from getPhoto or from any QR
            // generation fails the whole Single.
            return schoolInteractor.getPhoto().flatMap { photoFile ->
                Observable.fromIterable(balance.tickets)
                    .flatMapSingle {
                        // Each ticket maps to exactly one item, so the list holds as many items as
                        // balance.tickets.
                        generateQrBitmap(it.checkUrl).map { bitmap ->
                            if (hasTalleVelPrice(it)) {
                                buildSchoolTicketViewData(balance, it, bitmap, photoFile)
                            } else {
                                buildETicketViewData(it, bitmap)
                            }
                        }
                    }
                    .toList()
                    .map<List<TicketQrViewData>> { list ->
                        if (!resourceManager.getBoolean(R.bool.multiple_tickets_enabled)) {
                            // The list cannot be empty here because tickets was checked non-empty,
                            // so first() has an item to return.
                            listOf(list.first())
                        } else {
                            list
                        }
                    }
            }
        }
        return Single.just(emptyList())
    }
}
