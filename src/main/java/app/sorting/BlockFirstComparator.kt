/*
 * A block whose isFirstBlock is true compares greater (1) than one whose flag is false, and null
 * or equal flags give 0.
 */
package app.sorting

import at.apa.pdfwlclient.data.model.issue.Block

class BlockFirstComparator : Comparator<Block> {

  override fun compare(b1: Block, b2: Block): Int = b1.compareFirstBlock(b2)

  private fun Block.compareFirstBlock(b2: Block): Int =
      if (this.isFirstBlock == true && b2.isFirstBlock == false) 1 else if (this.isFirstBlock == false && b2.isFirstBlock == true) -1 else 0
}
