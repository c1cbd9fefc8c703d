/*
 * Lets the user change a character's avatar and name and then save or delete it, with
 * RoleEditViewModel holding the state and doing the save and delete work. The avatar path goes
 * from pickImage to a picker result (onImagePicked or onPickImageResult), then to startCrop.
 * startCrop copies the image into cache, shares it through the app's FileProvider and launches an
 * external crop activity. If that launch fails, or the activity reports success without writing
 * output, cropSquareInApp crops to 3:4 itself; either way the output URI ends up in setAvatarUri.
 * startCrop and onCropResult share the three crop fields, and flows from the view model drive
 * rendering and closing the activity.
 */
package com.ralrotec.ivoice.timbre.views.role

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.audio.TimbrePlayerManager
import app.base.LifecycleDelegateFragment
import app.timbre.binding.RoleEditBinding
import app.click.ClickReporter
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.viewmodels.RoleEditUiState
import com.ralrotec.ivoice.timbre.viewmodels.RoleEditViewModel
import com.ralrotec.ivoice.utils.FilePickerUtils
import com.ralrotec.ivoice.utils.ImageCompressor
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.setDebouncedClickListener
import com.ralrotec.ivoice.utils.viewFlowBindStarted
import com.dorvinia.cylavik.library.ImageLoader2
import com.dorvinia.cylavik.library.ImageLoaderOptions
import app.common.ResourceUtils
import app.ui.dialog.DeleteConfirmDialog
import app.ui.dialog.InputDialog
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RoleEditFragment : LifecycleDelegateFragment() {

    companion object {
        /**
         * The detail may be null here; onViewCreated reads it back under the same
         * "key_character_detail" key and closes the screen if it is missing or has no positive id.
         */
        fun newInstance(characterDetail: CharacterDetailModel?): RoleEditFragment {
            BlockTracer2.enter(9236)
            val fragment = RoleEditFragment()
            fragment.arguments = Bundle().apply {
                putSerializable("key_character_detail", characterDetail)
            }
            BlockTracer2.exit(9236)
            return fragment
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView; every flow collector checks it before
     * touching views.
     */
    private var _binding: RoleEditBinding? = null
    private val viewModel: RoleEditViewModel by viewModels()
    /**
     * All launchers are created as fields so they are registered before the fragment starts, as
     * the Activity Result API requires. This one is the photo picker, used only when no
     * ACTION_PICK handler resolves.
     */
    private val pickImageLauncher =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            onImagePicked(uri)
        }
    /**
     * Receives the result of the ACTION_PICK gallery intent started by pickImage.
     */
    private val pickImageActivityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onPickImageResult(result)
        }
    /**
     * Receives the result of the external crop activity started by startCrop.
     */
    private val cropActivityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onCropResult(result)
        }

    /**
     * Set by startCrop just before the crop intent launches and read by onCropResult; if
     * cropOutputUri is null when a crop result arrives, the result is ignored.
     */
    private var cropOutputUri: Uri? = null
    private var cropOutputFile: File? = null
    private var cropInputUri: Uri? = null

    /**
     * Built once, on first use; the default timbre icon is shown both for an empty URI and when
     * loading fails.
     */
    private val imageOptions: ImageLoaderOptions by lazy {
        BlockTracer2.enter(9303)
        val options = ImageLoaderOptions.Builder()
            .showImageForEmptyUri(R.drawable.icon_defult_timbre)
            .showImageOnFail(R.drawable.icon_defult_timbre)
            .cacheInMemory()
            .cacheOnDisk()
            .build()
        BlockTracer2.exit(9303)
        options
    }

    /**
     * Throws if used outside the view lifecycle, so code that may run later checks _binding
     * instead.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        BlockTracer2.enter(9275)
        _binding = RoleEditBinding.inflate(inflater, container, false)
        return binding.root.also {
            BlockTracer2.exit(9275)
        }
    }

    override fun onDestroyView() {
        BlockTracer2.enter(9284)
        super.onDestroyView()
        // Dropping the binding lets the view tree be collected; callbacks that run afterwards see
        // null and return.
        _binding = null
        BlockTracer2.exit(9284)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        BlockTracer2.enter(9276)
        super.onViewCreated(view, savedInstanceState)
        binding.toolbarBack.setOnClickListener { onCloseClick(it) }

        setupInsets()
        observeData()
        setupRowClicks()
        val characterDetail = arguments?.getSerializable("key_character_detail") as? CharacterDetailModel
        // A characterId of zero or less means the view model has not loaded a character yet. A
        // recreated view reuses the same view model, so a loaded character and any pending edits
        // are not overwritten by the argument.
        if (viewModel.getUiState().value.characterId <= 0L) {
            if (characterDetail == null || characterDetail.id <= 0L) {
                Toast.makeText(requireContext(), ResourceUtils.getString(R.string.text_timbre_voicecloneeditfragment_toast_001), Toast.LENGTH_SHORT).show()
                activity?.finish()
                BlockTracer2.exit(9276)
                return
            }
            viewModel.loadCharacter(characterDetail)
        }
        BlockTracer2.exit(9276)
    }

    private fun setupInsets() {
        BlockTracer2.enter(9279)
        // Pads the root's bottom by the navigation bar height and returns the insets unconsumed so
        // child views still receive them; requestApplyInsets asks for a pass in case the view is
        // already attached.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            applyNavigationBarInsets(view, insets)
        }
        ViewCompat.requestApplyInsets(binding.root)
        BlockTracer2.exit(9279)
    }

    private fun applyNavigationBarInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        BlockTracer2.enter(9300)
        val navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        view.updatePadding(bottom = navInsets.bottom)
        BlockTracer2.exit(9300)
        return insets
    }

    private fun setupRowClicks() {
        BlockTracer2.enter(9278)
        binding.rowAvatar.setDebouncedClickListener { onAvatarClick(it) }
        binding.rowName.setDebouncedClickListener { onNameRowClick(it) }
        binding.btnConfirm.setDebouncedClickListener { onConfirmClick(it) }
        binding.tvDeleteRole.setDebouncedClickListener { onDeleteClick(it) }
        BlockTracer2.exit(9278)
    }

    private fun observeData() {
        BlockTracer2.enter(9277)
        // Each collector returns early when the view has been destroyed, so no callback touches a
        // null binding.
        viewFlowBindStarted(this, viewModel.getUiState()) { state ->
            if (_binding == null) return@viewFlowBindStarted
            renderState(state)
        }

        viewFlowBindStarted(this, viewModel.getModifyStatus()) { result ->
            if (_binding == null) return@viewFlowBindStarted
            // Only SUCCESS is handled: the status is reset, then the activity closes. Loading and
            // failure of a save show nothing on this screen.
            if (result.status == RepStatus.SUCCESS) {
                Toast.makeText(requireContext(), ResourceUtils.getString(R.string.text_timbre_voicecloneeditfragment_toast_002), Toast.LENGTH_SHORT).show()
                viewModel.resetModifyStatus()
                activity?.finish()
            }
        }

        viewFlowBindStarted(this, viewModel.getDeleteStatus()) { result ->
            if (_binding == null) return@viewFlowBindStarted
            // LOADING shows a progress dialog with false and null passed for its last two
            // arguments; FAILED only hides it and resets the status, with no message; any other
            // status is ignored.
            when (result.status) {
                RepStatus.LOADING -> {
                    showProgressWithCallback(
                        getString(R.string.text_timbre_timbredetailfragment_progress_001),
                        false,
                        null,
                    )
                }
                RepStatus.SUCCESS -> {
                    dismissProgress()
                    ToastUtils.showShortSafe(requireContext(), getString(R.string.text_timbre_timbredetailfragment_toast_001))
                    viewModel.resetDeleteStatus()
                    activity?.finish()
                }
                RepStatus.FAILED -> {
                    dismissProgress()
                    viewModel.resetDeleteStatus()
                }
                else -> {}
            }
        }
        BlockTracer2.exit(9277)
    }

    private fun renderState(state: RoleEditUiState) {
        BlockTracer2.enter(9283)
        // Avatar source order: a freshly cropped local URI wins, then a non-blank remote URL, then
        // the default drawable. For example, a state with both a local URI and a URL shows the
        // local image.
        val localUri = state.avatarLocalUri
        val loader = ImageLoader2.getInstance()
        when {
            localUri != null -> loader.displayImage(localUri.toString(), binding.ivAvatar, imageOptions)
            state.avatarUrl.isNotBlank() -> loader.displayImage(state.avatarUrl, binding.ivAvatar, imageOptions)
            else -> loader.loadRes(R.drawable.icon_defult_timbre, binding.ivAvatar, imageOptions)
        }

        binding.tvName.text = state.name

        val canSubmit = state.canSubmit
        binding.btnConfirm.isEnabled = canSubmit
        binding.btnConfirm.setBackgroundResource(
            if (canSubmit) R.drawable.bg_primary_button_16 else R.drawable.bg_primary_button_disabled_16,
        )
        // Delete stays disabled while a save or an upload runs; confirm follows canSubmit and
        // swaps to the disabled background when it is false.
        binding.tvDeleteRole.isEnabled = !(state.isSubmitting || state.isUploading)
        BlockTracer2.exit(9283)
    }

    private fun showDeleteDialog() {
        BlockTracer2.enter(9280)
        DeleteConfirmDialog.newBuilder(requireContext())
            .setTitle(getString(R.string.text_timbre_layout_popup_timbre_detail_header_more_menu_text_001))
            .setContent(getString(R.string.text_timbre_timbredetailfragment_dialog_content_001))
            .setCheckboxVisible(false)
            .setCheckboxChecked(false)
            .setCancelText(getString(R.string.text_timbre_clonecoversongrecorddialogfragment_dialog_cancel_001))
            .setConfirmText(getString(R.string.text_timbre_timbredetailfragment_dialog_confirm_001))
            .setCheckListener { isChecked -> onDeleteConfirmed(isChecked == true) }
            .show()
        BlockTracer2.exit(9280)
    }

    private fun showNameDialog() {
        BlockTracer2.enter(9282)
        // Returns with no dialog when the fragment is detached.
        val ctx = context ?: return BlockTracer2.exit(9282)
        val name = viewModel.getUiState().value.name
        InputDialog.createBuilder(ctx)
            .setTitle(ResourceUtils.getString(R.string.text_timbre_roleeditfragment_dialog_title_001))
            .setHint(ResourceUtils.getString(R.string.text_timbre_roleeditfragment_hint_001))
            .setContent(name)
            .setMaxLength(12)
            .setConfirmListener { inputVal: String -> onNameEntered(inputVal) }
            .show()
        BlockTracer2.exit(9282)
    }

    /**
     * Runs in the view's lifecycle scope, so the work stops if the view is destroyed. The exit
     * call below runs as soon as the coroutine is launched, not when it finishes.
     */
    private fun startCrop(uri: Uri) {
        BlockTracer2.enter(9285)
        val ctx = context ?: return BlockTracer2.exit(9285)
        viewLifecycleOwner.lifecycleScope.launch {
            // The copy runs on the IO dispatcher and yields a local file that can be shared
            // through the app's FileProvider; a null result shows a toast and ends here.
            val localFile = withContext(Dispatchers.IO) { copyUriToCache(ctx, uri) }
                ?: run {
                    Toast.makeText(ctx, ResourceUtils.getString(R.string.text_timbre_roleeditfragment_toast_001), Toast.LENGTH_SHORT).show()
                    return@launch
                }
            // Both URIs use the authority packageName + ".fileprovider".
            val inputUri = FileProvider.getUriForFile(ctx, "${ctx.packageName}.fileprovider", localFile)
            // If the output file cannot be prepared, the coroutine ends with no message.
            val outputFile = createCropOutputFile(ctx) ?: return@launch
            val outputUri = FileProvider.getUriForFile(ctx, "${ctx.packageName}.fileprovider", outputFile)

            // Stored before launching because onCropResult has no other way to learn which files
            // belong to this crop.
            cropOutputUri = outputUri
            cropOutputFile = outputFile
            cropInputUri = inputUri

            // The output URI goes into EXTRA_OUTPUT, the "output" extra and the ClipData, so the
            // grant flags on the intent cover it as well as the input. The 3:4 aspect matches the
            // in-app fallback and the 600 by 800 compression bounds.
            val intent = Intent("com.android.camera.action.CROP").apply {
                setDataAndType(inputUri, "image/*")
                clipData = ClipData.newRawUri("input", inputUri).apply {
                    addItem(ClipData.Item(outputUri))
                }
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                putExtra("crop", "true")
                putExtra("aspectX", 3)
                putExtra("aspectY", 4)
                putExtra("scale", true)
                putExtra("scaleUpIfNeeded", false)
                putExtra("return-data", false)
                putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
                putExtra(MediaStore.EXTRA_OUTPUT, outputUri)
                putExtra("output", outputUri)
            }

            // Read access to the input, and read and write access to the output, are granted to
            // each package that resolves the intent. A failed grant is ignored; launched is false
            // only when the query or the launch throws.
            val launched = runCatching {
                val resInfoList = ctx.packageManager.queryIntentActivities(intent, 0)
                for (info in resInfoList) {
                    val packageName = info.activityInfo?.packageName ?: continue
                    runCatching { ctx.grantUriPermission(packageName, inputUri, Intent.FLAG_GRANT_READ_URI_PERMISSION) }
                    runCatching {
                        ctx.grantUriPermission(
                            packageName,
                            outputUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
                        )
                    }
                }
                FilePickerUtils.launch(cropActivityLauncher, intent)
            }.isSuccess

            // Without a usable external crop activity, crop inside the app instead.
            if (!launched) {
                cropSquareInApp(inputUri, outputFile, outputUri)
            }
        }
        BlockTracer2.exit(9285)
    }

    private fun onNameRowClick(view: View) {
        BlockTracer2.enter(9297)
        showNameDialog()
        BlockTracer2.exit(9297)
    }

    private fun onConfirmClick(view: View) {
        BlockTracer2.enter(9298)
        // With no changes (dirty false) confirm just closes the screen. Otherwise it saves, and
        // the modify-status collector closes the screen on success.
        if (viewModel.getUiState().value.dirty) {
            viewModel.saveCharacter()
        } else {
            activity?.finish()
        }
        BlockTracer2.exit(9298)
    }

    private fun onDeleteClick(view: View) {
        BlockTracer2.enter(9299)
        showDeleteDialog()
        BlockTracer2.exit(9299)
    }

    private fun onCloseClick(view: View) {
        BlockTracer2.enter(9295)
        // The view is registered before finish and the click is reported after it, with 0 as the
        // argument.
        ClickReporter.setPendingView(view)
        activity?.finish()
        ClickReporter.reportPendingClick(0)
        BlockTracer2.exit(9295)
    }

    private fun onAvatarClick(view: View) {
        BlockTracer2.enter(9296)
        pickImage()
        BlockTracer2.exit(9296)
    }

    private fun onImagePicked(uri: Uri?) {
        BlockTracer2.enter(9292)
        // A null URI means the user left the picker without choosing.
        if (uri == null) return BlockTracer2.exit(9292)
        startCrop(uri)
        BlockTracer2.exit(9292)
    }

    private fun onPickImageResult(result: ActivityResult) {
        BlockTracer2.enter(9293)
        // Both a RESULT_OK code and a data URI are required; anything else is dropped silently.
        if (result.resultCode != Activity.RESULT_OK) return BlockTracer2.exit(9293)
        val uri = result.data?.data ?: return BlockTracer2.exit(9293)
        startCrop(uri)
        BlockTracer2.exit(9293)
    }

    private fun onCropResult(result: ActivityResult) {
        BlockTracer2.enter(9294)
        // With no pending crop there is nothing to match this result against, so it is ignored.
        val outputUri = cropOutputUri ?: return BlockTracer2.exit(9294)
        val outputFile = cropOutputFile
        val inputUri = cropInputUri

        // The crop activity wrote nothing: fall back to in-app cropping if it reported success.
        if (outputFile == null || !outputFile.exists() || outputFile.length() <= 0L) {
            if (result.resultCode == Activity.RESULT_OK && inputUri != null && outputFile != null) {
                cropSquareInApp(inputUri, outputFile, outputUri)
            }
            BlockTracer2.exit(9294)
            return
        }

        // Uses the fragment's own lifecycle scope rather than the view's. The file is compressed
        // in place on IO with the 600 and 800 bounds before its URI goes to the view model.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) { ImageCompressor.compressToFile(outputFile, 600, 800) }
            viewModel.setAvatarUri(outputUri)
        }
        BlockTracer2.exit(9294)
    }

    private fun onNameEntered(inputVal: String) {
        BlockTracer2.enter(9302)
        if (inputVal.isNotBlank()) {
            viewModel.setName(inputVal)
        }
        BlockTracer2.exit(9302)
    }

    private fun onDeleteConfirmed(isChecked: Boolean) {
        BlockTracer2.enter(9301)
        // Playback is paused before the delete request is sent.
        TimbrePlayerManager.pause()
        viewModel.deleteCharacter()
        BlockTracer2.exit(9301)
    }

    private fun pickImage() {
        BlockTracer2.enter(9281)
        val ctx = context ?: return BlockTracer2.exit(9281)
        // The gallery ACTION_PICK intent is preferred when some activity can handle it, asking for
        // local images only; otherwise the system photo picker is used with images only.
        val pickIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).apply {
            type = "image/*"
            putExtra(Intent.EXTRA_LOCAL_ONLY, true)
            putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*"))
        }
        if (pickIntent.resolveActivity(ctx.packageManager) != null) {
            FilePickerUtils.launch(pickImageActivityLauncher, pickIntent)
        } else {
            FilePickerUtils.launch(pickImageLauncher, PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        }
        BlockTracer2.exit(9281)
    }

    /**
     * Crops to 3:4 (not square), scales to fit 600 by 800 and writes JPEG at quality 90 into the
     * same output file, so outputUri stays valid. Any exception or undecodable input gives false
     * and a toast, and the avatar is left unchanged.
     */
    private fun cropSquareInApp(inputUri: Uri, outputFile: File, outputUri: Uri) {
        BlockTracer2.enter(9288)
        viewLifecycleOwner.lifecycleScope.launch {
            val ok = withContext(Dispatchers.IO) {
                runCatching {
                    val inputBmp = decodeSampledBitmap(requireContext(), inputUri, 800) ?: return@runCatching false
                    val cropped = centerCropToRatio(inputBmp, 3, 4)
                    val scaled = ImageCompressor.scaleToFit(cropped, 600, 800)
                    FileOutputStream(outputFile).use { out -> scaled.compress(Bitmap.CompressFormat.JPEG, 90, out) }
                    true
                }.getOrDefault(false)
            }
            if (!ok) {
                Toast.makeText(requireContext(), ResourceUtils.getString(R.string.text_timbre_cloneclipaudiofragment_toast_001), Toast.LENGTH_SHORT).show()
                return@launch
            }
            viewModel.setAvatarUri(outputUri)
        }
        BlockTracer2.exit(9288)
    }

    /**
     * Reads the URI twice: first only the bounds, then a decode with a power-of-two sample size.
     * For 4000x3000 with maxSize 800, the loop goes 4000, 2000, 1000, 500, giving sampleSize 8 and
     * a decode near 500x375.
     */
    private fun decodeSampledBitmap(context: Context, uri: Uri, maxSize: Int): Bitmap? {
        BlockTracer2.enter(9289)
        val resolver = context.contentResolver
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        resolver.openInputStream(uri)?.use { input -> BitmapFactory.decodeStream(input, null, opts) }

        val w = opts.outWidth
        val h = opts.outHeight
        // A non-positive width or height means the stream could not be opened or was not a
        // readable image, so null is returned.
        if (w <= 0 || h <= 0) return BlockTracer2.exit(9289).let { null }

        var sampleSize = 1
        val maxDim = maxOf(w, h)
        // Integer division; the loop stops once the longer side divided by sampleSize is at most
        // maxSize.
        while (maxDim / sampleSize > maxSize) sampleSize *= 2

        val decodeOpts = BitmapFactory.Options().apply {
            inSampleSize = sampleSize
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        val result = resolver.openInputStream(uri)?.use { input -> BitmapFactory.decodeStream(input, null, decodeOpts) }
        BlockTracer2.exit(9289)
        return result
    }

    /**
     * Compares the source aspect with ratioW:ratioH by cross-multiplying in integers. For 500x375
     * at 3:4, 2000 is at least 1125, so cropW is 1125/4=281 and cropH is 375, with x=109 and y=0.
     * For 300x800, 1200 is less than 2400, so cropH is 1200/3=400 and y=200.
     */
    private fun centerCropToRatio(src: Bitmap, ratioW: Int, ratioH: Int): Bitmap {
        BlockTracer2.enter(9290)
        val srcW = src.width
        val srcH = src.height
        val srcAspTimesDenom = srcW * ratioH
        val dstAspTimesNumer = srcH * ratioW
        val (cropW, cropH) = if (srcAspTimesDenom >= dstAspTimesNumer) {
            dstAspTimesNumer / ratioH to srcH
        } else {
            srcW to srcAspTimesDenom / ratioW
        }
        val x = (srcW - cropW) / 2
        val y = (srcH - cropH) / 2
        // createBitmap returns a view into src, so the crop is centered on both axes and the
        // leftover is split evenly.
        val result = Bitmap.createBitmap(src, x, y, cropW, cropH)
        BlockTracer2.exit(9290)
        return result
    }

    private fun copyUriToCache(context: Context, uri: Uri): File? {
        BlockTracer2.enter(9287)
        var output: File? = null
        val ok = runCatching {
            // Uses external cache when available, else internal files. Since runCatching is
            // inline, the early returns inside it leave copyUriToCache directly with null,
            // skipping the cleanup below.
            val base = context.externalCacheDir ?: context.filesDir
            val dir = File(base, "avatar_pick")
            if (!dir.exists() && !dir.mkdirs()) return BlockTracer2.exit(9287).let { null }
            // The millisecond timestamp keeps each pick in its own file.
            val file = File(dir, "pick_${System.currentTimeMillis()}.jpg")
            output = file
            val input = context.contentResolver.openInputStream(uri) ?: return BlockTracer2.exit(9287).let { null }
            input.use { stream ->
                file.outputStream().use { out -> stream.copyTo(out) }
            }
            if (file.length() <= 0L) return BlockTracer2.exit(9287).let { null }
            file
        }.isSuccess
        // Only a thrown exception reaches here with ok false; any partially written file is then
        // deleted.
        if (!ok) output?.delete()
        BlockTracer2.exit(9287)
        return if (ok) output else null
    }

    /**
     * Only the directory is created here; the file itself is written later by the crop activity or
     * by cropSquareInApp.
     */
    private fun createCropOutputFile(context: Context): File? {
        BlockTracer2.enter(9286)
        val base = context.externalCacheDir ?: context.filesDir
        val dir = File(base, "avatar_crop")
        if (!dir.exists() && !dir.mkdirs()) return BlockTracer2.exit(9286).let { null }
        val result = File(dir, "avatar_${System.currentTimeMillis()}.jpg")
        BlockTracer2.exit(9286)
        return result
    }
}
