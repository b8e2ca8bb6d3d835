/*
 * Groups QR code rendering, a Data Matrix encoder step, and small delegates and factories in one
 * open class. QR rendering checks its arguments, reads hints, encodes the text, then scales each
 * module by a whole-number factor and centres it. The encoder step d buffers character values from
 * encodeChar, trims them at the end of input, and hands them to finishEncoding, which writes
 * codeword pairs through writeCodewordPair.
 */
package app.qrcode

import T2.z_2
import android.content.Context
import android.graphics.Path
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import com.google.android.gms.internal.mlkit_vision_common.e3
import com.google.android.gms.internal.mlkit_vision_text_common.G_2
import com.google.android.gms.internal.mlkit_vision_text_common.n6
import com.google.android.gms.internal.mlkit_vision_text_common.t6
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.datamatrix.encoder.b_2
import com.google.zxing.datamatrix.encoder.c_2
import com.google.zxing.k_2
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.util.UUID
import kotlin.math.max
import kotlin.math.min

open class QrCodeWriter :
  t6,
  V0.b_2,
  b_2,
  k_2 {

  /**
   * Builds the result from the first four fields of the n6 input, then passes its e field with a
   * new P1.a_2 to G_2.a; only the S1.d_2 object is returned.
   */
  override fun e(response: Any?): Any? {
    val input = response as n6
    val result = S1.d_2(input.a, input.b, input.c, input.d, null)
    val options = P1.a_2()
    G_2.a(input.e, options)
    return result
  }

  override fun a(context: Context, name: String): Int {
    return V0.e_2.a(context, name)
  }

  override fun b(context: Context, name: String, flag: Boolean): Int {
    return V0.e_2.d(context, name, flag)
  }

  // Encodes three characters into two codewords until another mode is a better fit
  override fun d(context: c_2) {
    val buffer = StringBuilder()
    while (context.b()) {
      val curCharAtIndex = context.a()
      context.d++
      var chars = encodeChar(curCharAtIndex, buffer)
      val curBufferOversize = buffer.length / 3 * 2
      val curCodewordsSize = context.c.length + curBufferOversize
      context.c(curCodewordsSize)
      val newModeChar = context.f!!.b - curCodewordsSize
      if (!context.b()) {
        // Drop trailing characters that do not fit into the remaining capacity
        val removed = StringBuilder()
        // At the end of input, a buffer with 2 leftover values loses its last character unless
        // exactly 2 codewords remain. A buffer with 1 leftover loses characters repeatedly. Each
        // cut steps context.d back so the character is read again, and clears context.f.
        if (buffer.length % 3 == 2 && newModeChar != 2) {
          val length = buffer.length
          buffer.delete(length - chars, length)
          context.d--
          chars = encodeChar(context.a(), removed)
          context.f = null
        }
        while (buffer.length % 3 == 1 && (chars > 3 || newModeChar != 1)) {
          val length = buffer.length
          buffer.delete(length - chars, length)
          context.d--
          chars = encodeChar(context.a(), removed)
          context.f = null
        }
        break
      }
      // The mode check runs only on triple boundaries, so switching never strands a partial
      // triple. A result that differs from encodingMode sets context.e to 0 and ends the loop.
      if (buffer.length % 3 != 0) {
        continue
      }
      val cCine = e3.g(context.a, context.d, encodingMode)
      val newMode = encodingMode
      if (cCine != newMode) {
        context.e = 0
        break
      }
    }

    finishEncoding(context, buffer)
  }

  override fun k(
    contents: String,
    format: BarcodeFormat,
    width: Int,
    height: Int,
    hints: Map<*, *>?
  ): c2.b_2 {
    // Zero sizes pass and yield the code's natural size; only negative sizes are rejected.
    require(contents.isNotEmpty()) { "Found empty contents" }
    require(format == BarcodeFormat.QR_CODE) { "Can only encode QR_CODE, but got $format" }
    require(!(width < 0 || height < 0)) { "Requested dimensions are too small: ${width}x$height" }

    // Parse hints
    var errorCorrectionLevel = ErrorCorrectionLevel.L
    var quietZone = 4
    if (hints != null) {
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        // Hint values are read through their string form, so an unknown level name makes valueOf
        // throw and a non-numeric margin makes parseInt throw.
        errorCorrectionLevel = ErrorCorrectionLevel.valueOf(hints[EncodeHintType.ERROR_CORRECTION]!!.toString())
      }
      if (hints.containsKey(EncodeHintType.MARGIN)) {
        quietZone = Integer.parseInt(hints[EncodeHintType.MARGIN]!!.toString())
      }
    }

    val code = com.google.zxing.qrcode.encoder.c_2.b(contents, errorCorrectionLevel, hints as Map<EncodeHintType, *>?)

    val input = code.f as z_2? ?: throw IllegalStateException()
    val inputWidth = input.b
    val inputHeight = input.c
    val qrWidth = inputWidth + (quietZone * 2)
    val qrHeight = inputHeight + (quietZone * 2)
    val outputWidth = max(width, qrWidth)
    val outputHeight = max(height, qrHeight)

    // Integer division keeps the scale whole. For example, a 21x21 code with the default margin is
    // 29x29, so a 0x0 request gives a 29x29 output with multiple 1 and padding of 4.
    val multiple = min(outputWidth / qrWidth, outputHeight / qrHeight)
    // Padding includes both the quiet zone and the extra white pixels to accommodate the requested
    // dimensions. For example, if input is 25x25 the QR will be 33x33 including the quiet zone.
    // If the requested size is 200x160, the multiple will be 4, for a QR of 132x132. These will
    // handle all the padding from 100x100 (the actual QR) up to 200x160.
    val leftPadding = (outputWidth - inputWidth * multiple) / 2
    val topPadding = (outputHeight - inputHeight * multiple) / 2

    val output = c2.b_2(outputWidth, outputHeight)

    var outputY = topPadding
    for (inputY in 0 until inputHeight) {
      // Write the contents of this row of the barcode
      var outputX = leftPadding
      for (inputX in 0 until inputWidth) {
        // Only modules with value 1 call output.j, passing the block's top-left corner and a side
        // of multiple pixels.
        if (input.a(inputX, inputY).toInt() == 1) {
          output.j(outputX, outputY, multiple, multiple)
        }
        outputX += multiple
      }
      outputY += multiple
    }

    return output
  }

  /**
   * Returns how many values were appended. Space gives 3, '7' gives 55 - 44 = 11, and 'B' gives 66
   * - 51 = 15. Punctuation and lowercase get a shift value of 0, 1 or 2 before their value. Codes
   * of 128 and above get a two-char prefix and then recurse on code minus 128, so code 200 returns
   * 2 + 1 = 3.
   */
  open fun encodeChar(c: Char, sb: StringBuilder): Int {
    if (c == ' ') {
      sb.append(3.toChar())
      return 1
    }
    if (c in '0' .. '9') {
      sb.append((c.code - 44).toChar())
      return 1
    }
    if (c in 'A' .. 'Z') {
      sb.append((c.code - 51).toChar())
      return 1
    }
    if (c.code < 32) {
      sb.append(0.toChar())
      sb.append(c)
      return 2
    }
    if (c.code <= 47) {
      sb.append(1.toChar())
      sb.append((c.code - 33).toChar())
      return 2
    }
    if (c.code <= 64) {
      sb.append(1.toChar())
      sb.append((c.code - 43).toChar())
      return 2
    }
    if (c.code <= 95) {
      sb.append(1.toChar())
      sb.append((c.code - 69).toChar())
      return 2
    }
    if (c.code <= 127) {
      sb.append(2.toChar())
      sb.append((c.code - 96).toChar())
      return 2
    }
    sb.append("\u0001\u001E")
    var len = 2
    len += encodeChar((c.code - 128).toChar(), sb)
    return len
  }

  open fun finishEncoding(
    context: c_2,
    buffer: StringBuilder
  ) {
    // Leftovers decide the ending. Two leftovers are padded with 0 into a full triple. One
    // leftover with exactly one codeword free is left unconsumed by stepping context.d back. Any
    // other single leftover throws. The 254 codeword is written when input remains, or, with no
    // leftovers, when room remains.
    val firstCodewordsSize = buffer.length / 3 * 2
    val unwritten = buffer.length % 3
    val currentSize = context.c.length + firstCodewordsSize
    context.c(currentSize)
    val c2 = context.f!!.b - currentSize
    if (unwritten == 2) {
      buffer.append(0.toChar())
      while (buffer.length >= 3) {
        writeCodewordPair(context, buffer)
      }
      if (context.b()) {
        context.d(254.toChar())
      }
    } else if (c2 == 1 && unwritten == 1) {
      while (buffer.length >= 3) {
        writeCodewordPair(context, buffer)
      }
      if (context.b()) {
        context.d(254.toChar())
      }
      context.d--
    } else if (unwritten == 0) {
      while (buffer.length >= 3) {
        writeCodewordPair(context, buffer)
      }
      if (c2 > 0 || context.b()) {
        context.d(254.toChar())
      }
    } else {
      throw IllegalStateException("Unexpected case. Please report!")
    }

    context.e = 0
  }

  open val encodingMode: Int
    get() = 1

  companion object {
    @JvmStatic
    fun createBackStackEntry(
      context: Context?,
      destination: androidx.navigation.s_2,
      args: Bundle?,
      hostLifecycleState: Lifecycle.State,
      viewModel: androidx.navigation.o_2?
    ): androidx.navigation.j_2 {
      val id = UUID.randomUUID().toString()
      return androidx.navigation.j_2(context, destination, args, hostLifecycleState, viewModel, id, null)
    }

    @JvmStatic
    fun writeCodewordPair(
      context: c_2,
      buffer: StringBuilder
    ) {
      // Values 4, 14 and 3 give 4*1600 + 14*40 + 3 + 1 = 6964, which is written as 27 and 52
      // because 6964 = 27*256 + 52. The buffer must hold at least three values.
      val codewordPair = buffer[0].code * 1600 + buffer[1].code * 40 + buffer[2].code + 1
      val first = (codewordPair / 256).toChar()
      val second = (codewordPair % 256).toChar()
      context.c.append(String(charArrayOf(first, second)))
      buffer.delete(0, 3)
    }

    /** Returns a [Path] holding a single line from (startX, startY) to (endX, endY). */
    @JvmStatic
    fun makeLinePath(
      startX: Float,
      startY: Float,
      endX: Float,
      endY: Float
    ): Path {
      val path = Path()
      path.moveTo(startX, startY)
      path.lineTo(endX, endY)
      return path
    }
  }
}
