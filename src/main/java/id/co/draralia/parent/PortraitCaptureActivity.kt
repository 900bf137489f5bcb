/*
 * An empty subclass of the scanner library's CaptureActivity that behaves exactly like its base
 * class.
 */
package id.co.draralia.parent

import com.journeyapps.barcodescanner.CaptureActivity

class PortraitCaptureActivity : CaptureActivity()
