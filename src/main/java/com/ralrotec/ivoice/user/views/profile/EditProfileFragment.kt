/*
 * Lets the user edit their profile: the avatar, the nickname and two option fields. Every row edit
 * is sent to EditProfileViewModel, and each state it emits is drawn by renderProfile. A new avatar
 * goes through these steps: storage permission (below Android 13), then a gallery or photo-picker
 * choice, then a copy into the app cache, then the system crop activity or an in-app square crop.
 * The result is passed to setAvatarUri, and renderProfile then starts a single upload. startCrop
 * stores outputUri, outputFile and inputUri, and onCropResult reads them back, so a crop result
 * only has meaning after startCrop has run.
 */
package com.ralrotec.ivoice.user.views.profile

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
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
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.base.LifecycleDelegateFragment
import app.common.ResourceUtils
import app.ui.dialog.InputDialog
import app.user.binding.EditProfileBinding
import permission.PermissionUtils
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.utils.FilePickerUtils
import com.ralrotec.ivoice.utils.ImageCompressor
import com.ralrotec.ivoice.utils.setSafeClickListener
import com.ralrotec.ivoice.utils.viewFlowBind
import com.dorvinia.cylavik.library.ImageLoader2
import com.dorvinia.cylavik.library.ImageLoaderOptions
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditProfileFragment : LifecycleDelegateFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so requireBinding throws if it is read
     * outside that view lifetime.
     */
    private var binding: EditProfileBinding? = null
    private val requireBinding: EditProfileBinding get() = binding!!

    private val viewModel: EditProfileViewModel by viewModels()
    private var editDialog: InputDialog? = null
    private var optionSheet: OptionPickerFragment? = null
    /**
     * These three fields are written together by startCrop and read by onCropResult. They still
     * hold the last crop session until the next pick replaces them.
     */
    private var outputUri: Uri? = null
    private var outputFile: File? = null
    private var inputUri: Uri? = null
    /**
     * Stops renderProfile from calling uploadAvatar on every emission of the same local avatar. It
     * is reset only when a state arrives whose avatarLocalUri is null.
     */
    private var avatarSynced = false
    /**
     * The three launchers are registered as field initializers because AndroidX requires
     * registration before the fragment reaches STARTED. Registering inside a click handler would
     * throw.
     */
    private val pickMediaLauncher = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        onPickMediaResult(uri)
    }

    private val pickLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onPickResult(result)
    }

    private val cropLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onCropResult(result)
    }

    /**
     * Built once on first use. The default avatar serves as both placeholder and error image, so a
     * failed load looks the same as no avatar.
     */
    private val avatarOptions by lazy {
        ImageLoaderOptions.Builder()
            .placeholder(com.ralrotec.ivoice.common.R.drawable.ic_profile_avatar_default)
            .error(com.ralrotec.ivoice.common.R.drawable.ic_profile_avatar_default)
            .crossFade()
            .centerCrop()
            .build()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = EditProfileBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindRowClicks()
        bindState()
    }

    /**
     * The dialog and sheet references are dropped so they do not outlive the view. The binding is
     * nulled only after super.onDestroyView has run.
     */
    override fun onDestroyView() {
        editDialog = null
        optionSheet = null
        super.onDestroyView()
        binding = null
    }

    private fun bindRowClicks() {
        requireBinding.toolbarBack.setSafeClickListener { onBackClick(it) }
        requireBinding.rowAvatar.setSafeClickListener { onAvatarRowClick(it) }
        requireBinding.rowName.setSafeClickListener { onNameRowClick(it) }
        requireBinding.rowConstellation.setSafeClickListener { onConstellationRowClick(it) }
        requireBinding.rowMbti.setSafeClickListener { onMbtiRowClick(it) }
    }

    private fun onBackClick(v: View) {
        activity?.finish()
    }

    private fun onAvatarRowClick(v: View) {
        pickAvatar()
    }

    private fun onNameRowClick(v: View) {
        showNameDialog()
    }

    private fun onConstellationRowClick(v: View) {
        // The current state value is passed as the preselected option, and the chosen option's
        // value goes to updateConstellation.
        showOptionPicker(
            ResourceUtils.getString(com.ralrotec.ivoice.user.R.string.text_user_editprofilefragment_text_001),
            EditProfileOptions.constellations,
            viewModel.stateFlow.value.constellation
        ) { viewModel.updateConstellation(it) }
    }

    private fun onMbtiRowClick(v: View) {
        showOptionPicker(
            ResourceUtils.getString(com.ralrotec.ivoice.user.R.string.text_user_editprofilefragment_text_002),
            EditProfileOptions.mbtiTypes,
            viewModel.stateFlow.value.mbti
        ) { viewModel.updateMbti(it) }
    }

    private fun bindState() {
        // Hands viewFlowBind the state flow together with RESUMED. Each emitted EditProfileUiState
        // is drawn by renderProfile.
        viewFlowBind(this, viewModel.stateFlow, Lifecycle.State.RESUMED) { renderProfile(it) }
    }

    private fun renderProfile(state: EditProfileUiState) {
        val loader = ImageLoader2.getInstance()
        // Avatar source priority is a freshly cropped local uri, then a non-blank remote URL, then
        // the default drawable. For example, a state with both a local uri and a URL shows the
        // local file.
        when {
            state.avatarLocalUri != null -> {
                loader.display(state.avatarLocalUri.toString(), requireBinding.ivAvatar, avatarOptions)
            }
            state.avatarUrl.isNotBlank() -> {
                loader.display(state.avatarUrl, requireBinding.ivAvatar, avatarOptions)
            }
            else -> requireBinding.ivAvatar.setImageResource(com.ralrotec.ivoice.common.R.drawable.ic_profile_avatar_default)
        }
        requireBinding.tvName.text = state.name
        // A blank constellation or MBTI shows the same placeholder string (text_003) instead of an
        // empty label.
        requireBinding.tvConstellation.text = state.constellation.ifBlank {
            ResourceUtils.getString(com.ralrotec.ivoice.user.R.string.text_user_editprofilefragment_text_003)
        }
        requireBinding.tvMbti.text = state.mbti.ifBlank {
            ResourceUtils.getString(com.ralrotec.ivoice.user.R.string.text_user_editprofilefragment_text_003)
        }

        // 选完图，裁剪输出已落盘后再上传
        if (state.avatarLocalUri != null && !state.isUploadingAvatar && !avatarSynced) {
            // The flag is set before the upload call, so emissions that arrive before
            // isUploadingAvatar turns true do not start a second upload.
            avatarSynced = true
            viewModel.uploadAvatar()
        }
        if (state.avatarLocalUri == null) {
            avatarSynced = false
        }
    }

    private fun showNameDialog() {
        val ctx = requireContext()
        // Confirm does not close the dialog on its own (setDismissOnConfirm(false)), so blank
        // input leaves the dialog open. Only non-blank text closes it and goes to updateNickname.
        // Input is capped at 12 characters.
        editDialog = InputDialog.createBuilder(ctx)
            .setTitle(ResourceUtils.getString(com.ralrotec.ivoice.user.R.string.text_user_editprofilefragment_dialog_title_001))
            .setHint(ResourceUtils.getString(com.ralrotec.ivoice.user.R.string.text_user_editprofilefragment_hint_001))
            .setContent(viewModel.stateFlow.value.name)
            .setMaxLength(12)
            .setDismissOnConfirm(false)
            .setConfirmListener {
                if (it.isBlank()) return@setConfirmListener
                editDialog?.dismiss()
                editDialog = null
                viewModel.updateNickname(it)
            }
            .show()
    }

    private fun showOptionPicker(
        title: String,
        options: List<ProfileOption>,
        selectedValue: String,
        onSelected: (String) -> Unit
    ) {
        val fragment = OptionPickerFragment.newInstance(title, options, selectedValue)
        // The sheet is kept in a field so the selection listener can dismiss it before forwarding
        // the chosen value.
        optionSheet = fragment
        fragment.setOnSelectedListener {
            optionSheet?.dismissSheet()
            optionSheet = null
            onSelected(it.value)
        }
        fragment.showSheet(childFragmentManager, title)
    }

    private fun pickAvatar() {
        val ctx = context ?: return
        val activity = activity ?: return
        // On Android 13 and above hasStoragePermissions returns true, so the picker opens
        // directly. Below that, read and write external storage are requested with a rationale
        // layout. Denial shows an error tip only when the host is a BaseActivity.
        if (!hasStoragePermissions(activity)) {
            PermissionUtils.with(activity)
                .permission()
                .build()
                .permissions(*getPermissions())
                .rationale(com.ralrotec.ivoice.common.R.layout.permission_explain_storage_for_album)
                .onGranted { onAlbumPermissionGranted(ctx, it) }
                .onDenied { showPermissionDeniedTip(activity, it) }
                .start()
        } else {
            launchGalleryPicker(ctx)
        }
    }

    private fun hasStoragePermissions(activity: Activity): Boolean {
        // From Android 13 on, getPermissions returns an empty array and no storage permission is
        // requested for picking images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) return true
        return PermissionUtils.hasPermissions(activity, *getPermissions())
    }

    private fun getPermissions(): Array<String> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            emptyArray()
        } else {
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
    }

    private fun onAlbumPermissionGranted(ctx: Context, granted: List<String>) {
        launchGalleryPicker(ctx)
    }

    private fun showPermissionDeniedTip(activity: FragmentActivity, denied: List<String>) {
        (activity as? BaseActivity)?.showErrorTipDialog(
            ResourceUtils.getString(com.ralrotec.ivoice.user.R.string.text_user_editprofilefragment_text_004),
            ResourceUtils.getString(com.ralrotec.ivoice.user.R.string.text_user_editprofilefragment_text_005),
            ResourceUtils.getString(com.ralrotec.ivoice.user.R.string.text_user_editprofilefragment_text_006),
            com.ralrotec.ivoice.common.R.color.color_df3134,
            cb = null
        )
    }

    private fun launchGalleryPicker(ctx: Context) {
        // Prefers an ACTION_PICK intent on external images. If no activity on the device resolves
        // it, the photo picker contract limited to images is used instead.
        val pickIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).apply {
            type = "image/*"
            putExtra(Intent.EXTRA_LOCAL_ONLY, true)
            putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*"))
        }
        if (pickIntent.resolveActivity(ctx.packageManager) != null) {
            FilePickerUtils.launch(pickLauncher, pickIntent)
        } else {
            FilePickerUtils.launch(
                pickMediaLauncher,
                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
            )
        }
    }

    private fun onPickResult(result: ActivityResult) {
        // A cancelled picker or a result with no data uri ends the flow without any message.
        if (result.resultCode != Activity.RESULT_OK) return
        val data = result.data?.data ?: return
        startCrop(data)
    }

    private fun onPickMediaResult(uri: Uri?) {
        uri ?: return
        startCrop(uri)
    }

    private fun startCrop(uri: Uri) {
        val ctx = context ?: return
        // Runs on the view lifecycle scope. The file copy runs on IO, so the main thread only
        // builds the intents.
        viewLifecycleOwner.lifecycleScope.launch {
            val sourceFile = withContext(Dispatchers.IO) { copyUriToCache(ctx, uri) }
            if (sourceFile == null) {
                Toast.makeText(ctx, ResourceUtils.getString(com.ralrotec.ivoice.user.R.string.text_user_editprofilefragment_toast_001), Toast.LENGTH_SHORT).show()
                return@launch
            }
            // The picked image is exposed as this app's own FileProvider uri, so read access can
            // be granted to the crop app regardless of where the original uri came from.
            val inputUri = FileProvider.getUriForFile(
                ctx,
                ctx.packageName + ".fileprovider",
                sourceFile
            )
            // createCropFile returns only a path. The crop app or cropSquareInApp writes the
            // actual file.
            val outputDir = createCropFile(ctx) ?: return@launch
            val outputUri = FileProvider.getUriForFile(
                ctx,
                ctx.packageName + ".fileprovider",
                outputDir
            )
            this@EditProfileFragment.outputUri = outputUri
            this@EditProfileFragment.outputFile = outputDir
            this@EditProfileFragment.inputUri = inputUri

            // Asks for a 1:1 JPEG crop written to outputUri rather than returned as bitmap data.
            // ClipData carries both uris so that the grant flags cover the output uri as well as
            // the input.
            val cropIntent = Intent("com.android.camera.action.CROP").apply {
                setDataAndType(inputUri, "image/*")
                clipData = android.content.ClipData.newRawUri("input", inputUri).apply {
                    addItem(android.content.ClipData.Item(outputUri))
                }
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                putExtra("crop", "true")
                putExtra("aspectX", 1)
                putExtra("aspectY", 1)
                putExtra("scale", true)
                putExtra("scaleUpIfNeeded", false)
                putExtra("return-data", false)
                putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
                putExtra(MediaStore.EXTRA_OUTPUT, outputUri)
                putExtra("output", outputUri)
            }
            // Read access to the input and read/write access to the output are granted explicitly
            // to every activity that resolves the crop intent. A failing single grant is ignored.
            // The in-app crop is used only when something in this block throws.
            val launched = runCatching {
                ctx.packageManager.queryIntentActivities(cropIntent, 0).forEach { resolveInfo ->
                    val pkg = resolveInfo.activityInfo?.packageName ?: return@forEach
                    runCatching { ctx.grantUriPermission(pkg, inputUri, Intent.FLAG_GRANT_READ_URI_PERMISSION) }
                    runCatching {
                        ctx.grantUriPermission(pkg, outputUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                }
                FilePickerUtils.launch(cropLauncher, cropIntent)
            }
            if (launched.isFailure) {
                cropSquareInApp(inputUri, outputDir, outputUri)
            }
        }
    }

    /** 系统裁剪已输出文件时压缩后使用，否则在成功返回时于应用内裁剪 */
    private fun onCropResult(result: ActivityResult) {
        // With no stored output uri there is no crop session to finish, so the result is dropped.
        val finalUri = outputUri ?: return
        val outFile = outputFile
        val inUri = inputUri
        when {
            // A non-empty output file counts as success even if the result code is not RESULT_OK.
            // The file is compressed to fit 512×512 and then published. An OK result with no
            // usable file falls back to the in-app crop, and a cancel does nothing.
            outFile != null && outFile.exists() && outFile.length() > 0 -> {
                // Uses the fragment's lifecycleScope rather than the view's, so setAvatarUri still
                // runs if the view is destroyed during compression.
                lifecycleScope.launch {
                    withContext(Dispatchers.IO) {
                        ImageCompressor.compressToFile(outFile, 512, 512)
                    }
                    viewModel.setAvatarUri(finalUri)
                }
            }
            result.resultCode == Activity.RESULT_OK && inUri != null && outFile != null -> {
                cropSquareInApp(inUri, outFile, finalUri)
            }
            else -> Unit
        }
    }

    /** 系统裁剪不可用或未输出文件时，在应用内裁成正方形 */
    private fun cropSquareInApp(inputUri: Uri, outFile: File, finalUri: Uri) {
        // Decodes a downsampled copy, takes its centered square and scales it to fit 512×512. The
        // result is written over outFile as JPEG at quality 90. Any exception turns into false,
        // which shows the failure toast instead of setting the avatar.
        viewLifecycleOwner.lifecycleScope.launch {
            val ok = withContext(Dispatchers.IO) {
                runCatching {
                    val ctx = requireContext()
                    // A null decode, such as an unreadable uri or a non-image, ends the crop as a
                    // failure without throwing.
                    val raw = decodeSampledBitmap(ctx, inputUri, 512) ?: return@runCatching false
                    val square = centerCropSquare(raw)
                    val scaled = ImageCompressor.scaleToFit(square, 512, 512)
                    java.io.FileOutputStream(outFile).use { out ->
                        scaled.compress(Bitmap.CompressFormat.JPEG, 90, out)
                    }
                    true
                }.getOrDefault(false)
            }
            if (ok) viewModel.setAvatarUri(finalUri)
            else Toast.makeText(requireContext(), ResourceUtils.getString(com.ralrotec.ivoice.user.R.string.text_user_editprofilefragment_toast_002), Toast.LENGTH_SHORT).show()
        }
    }

    private fun centerCropSquare(src: Bitmap): Bitmap {
        // The largest centered square. For example, 1200×800 gives side 800, x = 200 and y = 0.
        val side = minOf(src.width, src.height)
        val x = (src.width - side) / 2
        val y = (src.height - side) / 2
        return Bitmap.createBitmap(src, x, y, side, side)
    }

    private fun decodeSampledBitmap(ctx: Context, uri: Uri, reqSize: Int): Bitmap? {
        // The first pass reads only the dimensions, so no pixel memory is allocated before the
        // sample size is chosen.
        val opts = android.graphics.BitmapFactory.Options().apply { inJustDecodeBounds = true }
        ctx.contentResolver.openInputStream(uri)?.use {
            android.graphics.BitmapFactory.decodeStream(it, null, opts)
        }
        val width = opts.outWidth
        val height = opts.outHeight
        // Zero or negative bounds mean the stream could not be opened or decoded as an image.
        if (width <= 0 || height <= 0) return null
        var sample = 1
        val max = maxOf(width, height)
        // Doubles the sample size until the long side fits reqSize, using integer division. For
        // example, a 3000 px side with reqSize 512 gives 3000, 1500, 750 and then 375, so sample
        // is 8.
        while (max / sample > reqSize) sample *= 2
        val realOpts = android.graphics.BitmapFactory.Options().apply {
            inSampleSize = sample
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        return ctx.contentResolver.openInputStream(uri)?.use {
            android.graphics.BitmapFactory.decodeStream(it, null, realOpts)
        }
    }

    /**
     * Copies the picked content into avatar_pick under the external cache, or under filesDir when
     * there is none. It returns null if the directory cannot be made, the stream cannot be opened
     * or the copy is empty.
     */
    private fun copyUriToCache(ctx: Context, uri: Uri): File? {
        var target: File? = null
        return runCatching {
            val cacheRoot = ctx.externalCacheDir ?: ctx.filesDir
            val pickDir = File(cacheRoot, "avatar_pick")
            // The return statements inside runCatching leave copyUriToCache itself, because
            // runCatching is inline.
            if (!pickDir.exists() && !pickDir.mkdirs()) return null
            // The millisecond timestamp keeps each pick in a separate file. Older files in the
            // directory are not removed here.
            target = File(pickDir, "pick_${System.currentTimeMillis()}.jpg")
            ctx.contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(target).use { output ->
                    input.copyTo(output)
                }
            } ?: return null
            if (target!!.length() <= 0) return null
            target
        }.getOrElse {
            // On an exception a partly written file is deleted before null is returned.
            target?.delete()
            null
        }
    }

    private fun createCropFile(ctx: Context): File? {
        val root = ctx.externalCacheDir ?: ctx.filesDir
        val dir = File(root, "avatar_crop")
        // Creates the directory if needed but never the file itself. It returns null only when the
        // directory cannot be created.
        if (!dir.exists() && !dir.mkdirs()) return null
        return File(dir, "avatar_${System.currentTimeMillis()}.jpg")
    }

    companion object

}
