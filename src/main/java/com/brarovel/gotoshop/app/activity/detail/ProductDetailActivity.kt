/*
 * Shows one product in detail: it reads the product and up to two shops from the launch intent,
 * fills the image, price, icon and title views, then loads every comment page by page into a
 * vertical container. Users can post new comments or replies, edit, like, dislike, copy, report or
 * delete comments, and mark the product as a favorite. The list commentsList and the container's
 * children are appended in the same order, so an index into one also picks the matching row in the
 * other. The answer and editing mode fields decide what the send button does. On back, a changed
 * favorite state is returned to the caller as a result.
 */
package com.brarovel.gotoshop.app.activity.detail

import android.animation.ObjectAnimator
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.vectordrawable.graphics.drawable.ArgbEvaluator
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.textfield.TextInputEditText
import com.brarovel.gotoshop.R
import com.brarovel.gotoshop.api.API
import com.brarovel.gotoshop.api.ErrorHandler
import com.brarovel.gotoshop.api.SnackBarNoInternetCallback
import com.brarovel.gotoshop.api.handler.FavoriteProductsHandler
import com.brarovel.gotoshop.api.model.base.ErrorData
import com.brarovel.gotoshop.api.model.base.isSuccess
import com.brarovel.gotoshop.api.model.comment.Comment
import com.brarovel.gotoshop.api.model.comment.Comments
import com.brarovel.gotoshop.api.model.comment.NewComment
import com.brarovel.gotoshop.api.model.products.Product
import com.brarovel.gotoshop.api.model.products.ProductHelper
import com.brarovel.gotoshop.api.model.shop.Shop
import com.brarovel.gotoshop.app.activity.base.BaseProgressActivity
import com.brarovel.gotoshop.app.activity.map.MapActivity
import com.brarovel.gotoshop.app.view.LikeDislikeView
import com.brarovel.gotoshop.copyToClipBoard
import com.brarovel.gotoshop.globals.GlobalIntent
import com.brarovel.gotoshop.globals.GlobalShops
import com.brarovel.gotoshop.utils.FullScreenImageUtils
import com.brarovel.gotoshop.utils.ImageUtils
import com.brarovel.gotoshop.utils.L
import com.brarovel.gotoshop.utils.PrefUtils
import com.brarovel.gotoshop.utils.ShareUtil
import com.brarovel.gotoshop.utils.ViewUtils
import com.brarovel.gotoshop.view.LockableNestedScrollView
import retrofit2.Call
import retrofit2.Response

/**
 * The activity is its own click listener for the map icon and the product image; comment actions
 * go to separate listener objects that receive this activity.
 */
class ProductDetailActivity : BaseProgressActivity(), ProductDetailKeys, View.OnClickListener {

    /**
     * Set from the intent at the start of onCreate; rewriteShops and everything after it read it,
     * so it must be assigned first.
     */
    private lateinit var productData: Product

    private var shop: Shop? = null
    /**
     * Chooses which map screen the map icon opens; it defaults to true when the intent has no such
     * extra.
     */
    private var isCurrentShop: Boolean = true
    private var secondaryShop: Shop? = null

    /**
     * Page size for each comments request; loading keeps asking for further pages until the list
     * reaches the server's total.
     */
    private val countInPage = 20
    /**
     * Comma-separated list of comment fields passed with every comments request.
     */
    private val fields: String = "id,comment,users_id,username,cities_id,created,city_name,isguest,countPlus,countMinus,liked,parent"
    internal var commentsList: MutableList<Comment> = ArrayList()
    /**
     * Server's total comment count; -1 means no page has arrived yet, which makes the next request
     * send a null offset.
     */
    private var total = -1
    /**
     * Ids already shown during the current loading pass, so a comment that comes back in two pages
     * is added only once; it is emptied when loading finishes.
     */
    private val ids = mutableSetOf<Long>()

    private var adsHelper: ProductDetailAdsHelper? = null

    /**
     * When true, the next new comment is sent as a reply to answerComment.
     */
    private var enabledAnswerMode = false
    private var answerComment: Comment? = null
    internal var isShowedKeyboard = false

    /**
     * When true and editingComment is set, the send button edits that comment instead of posting a
     * new one.
     */
    internal var enabledEditingMode = false
    internal var editingComment: Comment? = null
    internal var highlightedItemView: View? = null
    /**
     * Guest name read from preferences at start-up; used to tell whether the name field changed
     * and whether to remember a server-assigned name.
     */
    private var initUserName: String? = null

    /**
     * Null until a favorite request succeeds; any non-null value makes back navigation return the
     * product as a result.
     */
    private var changedFavoriteState: Boolean? = null
    private var favoriteProductsHandler: FavoriteProductsHandler? = null
    /**
     * Comment to scroll to and flash once every page of comments has loaded; it is cleared after
     * that first use.
     */
    private var navigateToCommentId: Long? = null

    private val commentLongClickListener: View.OnLongClickListener = CommentLongClickListener(this)

    // tapping a comment makes it fully visible again
    private val commentClickListener = View.OnClickListener {
        // Remembers the last tapped row and restores full opacity on the three text views that
        // low-rated comments have faded.
        highlightedItemView = it
        it.findViewById<TextView>(R.id.header).alpha = 1f
        it.findViewById<TextView>(R.id.text).alpha = 1f
        it.findViewById<TextView>(R.id.date).alpha = 1f
    }

    internal val scrollViewListener: NestedScrollView.OnScrollChangeListener = ProductDetailScrollListener(this)

    private val answerClickListener: View.OnClickListener = AnswerClickListener(this)

    /**
     * The guest name field is used only when guest mode is on and there is no site id.
     */
    private fun isShowCommentName(): Boolean {
        return ProductDetailActivityHelper.isGuestModeEnabled() && GlobalIntent.isSiteIdEmpty()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_action_detail)

        favoriteProductsHandler = FavoriteProductsHandler(this)

        // Read before the shops, because handleClickToIconMap later picks its map screen from this
        // flag.
        isCurrentShop = intent.getBooleanExtra("extras.current.shop", true)
        this.productData = intent.getSerializableExtra("extras.key.product") as Product

        // Replaces the product's shop list with the shops passed in the intent, primary first, so
        // the icons below show these shops.
        rewriteShops(
            intent.getSerializableExtra("extras.key.shop") as? Shop,
            intent.getSerializableExtra("extras.key.shop.secondary") as? Shop
        )

        // The id is read once and then removed from the intent, so later reads of the intent no
        // longer see it.
        if (intent.hasExtra("extras.key.comment.id")) {
            navigateToCommentId = intent.getLongExtra("extras.key.comment.id", -1L)
            intent.removeExtra("extras.key.comment.id")
        }

        initActionBar()

        // Starts in plain comment mode: the reply header is hidden and the input text is emptied.
        setAnswerMode(false)
        //like/dislike productData
        likeDislikeProduct(this.productData)

        val progress = findViewById<ProgressBar>(R.id.progressImage)
        progress.isFocusable = false
        initProgress()

        findViewById<TextView>(R.id.timeWhen).text = productData.daysTitleClean
        findViewById<TextView>(R.id.titleProduct).text = productData.name
        findViewById<TextView>(R.id.productName).text = productData.discountName
        findViewById<TextView>(R.id.dateView).text = productData.date
        findViewById<TextView>(R.id.numComments).text = productData.comments.toString()

        initNotAllAddressView()

        //first and second shop icons
        productData.shops?.let {
            // The first shop's icon is always shown; the second icon is shown only when there are
            // two or more shops and then uses the last one.
            if (it.isNotEmpty()) {
                findViewById<SimpleDraweeView>(R.id.shopIcon).setImageURI(it.first().urlIcon)
                if (it.size > 1) {
                    findViewById<SimpleDraweeView>(R.id.secondIcon).visibility = View.VISIBLE
                    findViewById<SimpleDraweeView>(R.id.secondIcon).setImageURI(it.last().urlIcon)
                } else {
                    findViewById<SimpleDraweeView>(R.id.secondIcon).visibility = View.GONE
                }
            }
        }

        findViewById<SimpleDraweeView>(R.id.mainImage).setOnClickListener(this)
        findViewById<SimpleDraweeView>(R.id.mainImage).setImageURI(ImageUtils.getFullImageUrl(baseContext, productData))
        // Width divided by height of the 336 image, with 1 used for a missing side; for example
        // 336 by 224 gives 1.5, and a missing image gives 1.
        val aspect = (productData.image336?.w ?: 1).toFloat() / (productData.image336?.h ?: 1)
        findViewById<SimpleDraweeView>(R.id.mainImage).setAspectRatio(aspect)

        // вызываем maps или open url
        if (TextUtils.isEmpty(productData.externalUrl))
            findViewById<ImageView>(R.id.iconMap).setOnClickListener(this)
        else {
            //external url exists, changing button map -> open url
            findViewById<ImageView>(R.id.iconMap).setImageResource(R.drawable.ic_shopping_cart)
            findViewById<ImageView>(R.id.iconMap).setOnClickListener(ExternalUrlClickListener(productData))
        }

        updateBottomRectView()

        // The progress indicator stays on until the last comments page arrives, because each page
        // triggers the next.
        showProgress(true)
        updateComments()

        //show or hide prices
        val containerPrice = findViewById<LinearLayout>(R.id.containerPrice)
        // The old price gets the strike-through flag, and the unit text is appended to both prices
        // only when the product has custom units.
        if (productData.withCustomPrice()) {
            val units = if (productData.withCustomUnits()) productData.units else ""
            findViewById<TextView>(R.id.priceBefore).text = productData.priceBefore + units
            findViewById<TextView>(R.id.priceBefore).paintFlags = findViewById<TextView>(R.id.priceBefore).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            findViewById<TextView>(R.id.priceAfter).text = productData.priceAfter + units
            containerPrice.visibility = View.VISIBLE
        } else {
            containerPrice.visibility = View.GONE
        }

        val isShowCommentName = isShowCommentName()
        //USER
        val isAuth = GlobalIntent.isAuth()
        //если зашел пользователь то поля имени пользователя не нужно
        if (isAuth) {
            findViewById<TextInputEditText>(R.id.tvGuestName).isEnabled = false
            val user = GlobalIntent.getUser()
            findViewById<TextInputEditText>(R.id.tvGuestName).hint = user.name
        }
        // Prefills the guest name saved from an earlier comment; an empty string when none was
        // saved.
        if (isShowCommentName) {
            initUserName = PrefUtils.getString(baseContext, R.string.pref_key_guest_comment_name, "")
            findViewById<TextInputEditText>(R.id.tvGuestName).setText(initUserName)
        }

        findViewById<ImageButton>(R.id.sendComment).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                sendComment()
            }
        })

        findViewById<LockableNestedScrollView>(R.id.scrollView).setOnScrollChangeListener(scrollViewListener)
        //title product
        title = "${this.shop?.name}, ${productData.discountName}, ${productData.date}"

        findViewById<ImageButton>(R.id.btn_full_screen).setOnClickListener(ProductImageClickListener(productData, this))

        adsHelper = ProductDetailAdsHelper(this)

    }

    /**
     * Stores both shops and rebuilds productData.shops from the non-null ones, primary first;
     * passing two nulls leaves the product with an empty list.
     */
    private fun rewriteShops(shop: Shop?, secondaryShop: Shop?) {
        this.shop = shop
        this.secondaryShop = secondaryShop

        val shops = ArrayList<Shop>()
        this.shop?.let {
            shops.add(it)
        }
        this.secondaryShop?.let {
            shops.add(it)
        }
        this.productData.shops = shops
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the ads helper release its resources together with the activity.
        adsHelper?.close()
    }

    internal fun copyToClipBoard(comment: Comment) {
        // A comment with null text copies an empty string.
        applicationContext.copyToClipBoard(comment.comment ?: "")
        Toast.makeText(applicationContext, R.string.app_copied_to_clip_board, Toast.LENGTH_SHORT).show()
    }

    //комментарий
    internal fun deleteComment(comment: Comment) {
        // Asks for confirmation; only the positive button, through DeleteCommentClickListener,
        // carries the comment to delete.
        val dlgAlert = AlertDialog.Builder(this).create()
        dlgAlert.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.no), DeleteCommentDismissListener)
        dlgAlert.setButton(AlertDialog.BUTTON_POSITIVE, resources.getString(R.string.yes), DeleteCommentClickListener(this, comment))
        dlgAlert.setMessage(resources.getText(R.string.you_sure_you_want_delete_comment))
        dlgAlert.show()
    }

    //get and render comment (and each child)
    private fun updateComments() {//update case
        // The first request (total still -1) sends a null offset; later requests skip the comments
        // already held, e.g. 20 after one full page.
        val offset = if (total != -1) commentsList.size else null//first loading

        API.serviceApi.getComments(productData.id, countInPage, offset, fields, GlobalIntent.getAuthToken())
            .enqueue(object : SnackBarNoInternetCallback<Comments>(this) {
                override fun onResponse(call: Call<Comments>, response: Response<Comments>) {
                    super.onResponse(call, response)
                    if (response.isSuccessful) {
                        // Successful responses are rendered, and that method may call
                        // updateComments again for the next page, so the requests run one after
                        // another.
                        handleUpdateCommentResponse(response)
                    } else {
                        ErrorHandler.handleErrors(response)
                    }
                }

            })
    }

    internal fun startEditingComment(comment: Comment, item: View) {
        // Posted to the row so the edit set-up runs on a later pass of the UI thread rather than
        // inside the current click handling.
        item.post(StartEditingCommentRunnable(this, item, comment))
    }

    internal fun editComment(comment: Comment) {
        // The position is taken before the request so the callback can find the matching row in
        // the container.
        val pos = commentsList.indexOf(comment)
        showProgress(true)
        ViewUtils.hideKeyboard(this)
        updateEditingHeader(View.GONE)

        // Without a site id the edit is sent with no token.
        val token = if (TextUtils.isEmpty(GlobalIntent.getSiteId())) null else GlobalIntent.getAuthToken()
        API.serviceApi.editComment(comment.id, findViewById<TextInputEditText>(R.id.myComment).text.toString(), token)
            .enqueue(EditCommentCallback(this, comment, pos, this))
    }


    internal fun reportComment(comment: Comment) {
        val dlgAlert = AlertDialog.Builder(this).create()
        dlgAlert.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.no), ReportCommentDismissListener)
        dlgAlert.setButton(AlertDialog.BUTTON_POSITIVE, resources.getString(R.string.yes), ReportCommentClickListener(this, comment))
        dlgAlert.setMessage(resources.getText(R.string.you_sure_you_want_to_report))
        dlgAlert.show()
    }

    /**
     * Appends each comment not yet seen in this pass as a new row, then either asks for the next
     * page or finishes loading. With 45 comments and pages of 20, offsets null, 20 and 40 are
     * requested, and the third response ends the chain.
     */
    private fun handleUpdateCommentResponse(response: Response<Comments>) {
        val body = response.body()
        if (body != null) {
            // The total is refreshed from every page, so a count that changes during loading moves
            // the stop point.
            total = body.totalCount
            for (comment: Comment in body.comments) {
                if (!ids.contains(comment.id)) {
                    ids.add(comment.id)
                    commentsList.add(comment)

                    val item = LayoutInflater.from(this).inflate(R.layout.comment_list_item, findViewById<LinearLayout>(R.id.commentsContainer), false)
                    // Header is "name (guest), city" for guest comments, "name, city" otherwise,
                    // and uses the unknown-user string when the username is null.
                    item.findViewById<TextView>(R.id.header).text =
                        if (comment.getUsername() == null) getString(R.string.unknown) + ", " + comment.cityName else
                            comment.getUsername() + (if (comment.isGuest) " (" + getString(R.string.guest) + ")" else "") + ", " + comment.cityName
                    item.findViewById<TextView>(R.id.date).text = comment.created
                    item.findViewById<TextView>(R.id.text).text = comment.comment
                    // The comment is tagged on the row, its container and the answer button so
                    // each shared listener can tell which comment was touched.
                    item.setTag(R.id.tag_item_comment, comment)

                    val container = item.findViewById<View>(R.id.container)
                    container.setTag(R.id.tag_item_comment, comment)
                    container.setOnLongClickListener(commentLongClickListener)
                    container.setOnClickListener(commentClickListener)

                    val btnAnswer = item.findViewById<TextView>(R.id.btn_answer)
                    btnAnswer.setTag(R.id.tag_item_comment, comment)
                    btnAnswer.setOnClickListener(answerClickListener)
                    //////////////////like/dislike////
                    item.findViewById<TextView>(R.id.textCommentDislikes).setOnClickListener(DislikeCommentClickListener(comment, this))
                    item.findViewById<TextView>(R.id.textCommentLikes).setOnClickListener(LikeCommentClickListener(comment, this))
                    updateLikesDislikes(comment, item)

                    val header = item.findViewById<TextView>(R.id.header)
                    val date = item.findViewById<TextView>(R.id.date)
                    val txt = item.findViewById<TextView>(R.id.text)

                    // Rows with more dislikes than likes fade by the margin: 1 to 5 gives 0.8, 6
                    // to 9 gives 0.5, 10 or more gives 0.2. For example 3 likes and 10 dislikes
                    // give a margin of 7 and opacity 0.5.
                    if (comment.downvotes > comment.upvotes) {
                        val delta = comment.downvotes - comment.upvotes
                        if (1 <= delta && 5 >= delta) {
                            header.alpha = 0.8f
                            date.alpha = 0.8f
                            txt.alpha = 0.8f
                        } else if (6 <= delta && 9 >= delta) {
                            header.alpha = 0.5f
                            date.alpha = 0.5f
                            txt.alpha = 0.5f
                        } else if (delta >= 10) {
                            header.alpha = 0.2f
                            date.alpha = 0.2f
                            txt.alpha = 0.2f
                        }
                    } else {
                        header.alpha = 1f
                        date.alpha = 1f
                        txt.alpha = 1f
                    }
                    findViewById<LinearLayout>(R.id.commentsContainer).addView(item)
                }
            }

            // Fewer comments than the total means another page remains.
            if (commentsList.size < total) {
                updateComments()
            } else {
                showProgress(false)
                if (commentsList.size == 0) {
                    findViewById<TextView>(R.id.commentsEmpty).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.commentsEmpty).visibility = View.GONE
                    // The seen-id set is emptied only once loading has finished with a non-empty
                    // list.
                    ids.clear()
                    navigateToCommentId?.let {
                        //проскроллить к нужному комменту
                        val index = commentsList.indexOfFirst { it.id == navigateToCommentId }
                        navigateToCommentId = null
                        if (index >= 0 && index < findViewById<LinearLayout>(R.id.commentsContainer).childCount) {
                            val view = findViewById<LinearLayout>(R.id.commentsContainer).getChildAt(index)
                            val background = view.findViewById<View>(R.id.background)
                            background?.let {
                                val colorFrom = ContextCompat.getColor(it.context, R.color.app_notif_not_viewed)
                                val colorTo = ContextCompat.getColor(it.context, R.color.app_notif_not_viewed_transparent)

                                // The row starts in the highlight color and fades to its
                                // transparent variant, starting after 600 ms and lasting 2000 ms.
                                it.setBackgroundColor(colorFrom)

                                val colorAnimation = ObjectAnimator.ofInt(it, "backgroundColor", colorFrom, colorTo)
                                colorAnimation.setEvaluator(ArgbEvaluator.getInstance())
                                colorAnimation.startDelay = 600
                                colorAnimation.duration = 2000
                                colorAnimation.start()
                            }

                            // Scrolling waits 500 ms so the new rows have time to be laid out
                            // before their position is used.
                            findViewById<LockableNestedScrollView>(R.id.scrollView).postDelayed(ScrollToCommentRunnable(view, this), 500)
                        }
                    }

                }
            }
        }
    }

    private fun addNewComment(comment: String, name: String?) {
        val cityId = GlobalIntent.getCity().id
        val token = if (TextUtils.isEmpty(GlobalIntent.getSiteId())) null else GlobalIntent.getAuthToken()
        // Ids of comments posted earlier as a guest are sent with every new comment.
        val guestCommentIds = ProductDetailActivityHelper.getGuestCommentIdsString(baseContext)
        var replayTo: Long? = null
        // The reply target is sent only in answer mode; otherwise it stays null and the comment is
        // top-level.
        if (enabledAnswerMode)
            replayTo = answerComment?.id

        API.serviceApi.addComment(productData.id, cityId, comment, name, guestCommentIds, replayTo, token)
            .enqueue(object : SnackBarNoInternetCallback<NewComment>(this) {
                override fun onResponse(call: Call<NewComment>, response: Response<NewComment>) {
                    super.onResponse(call, response)
                    if (response.isSuccessful) {
                        handleNewCommentResponse(response)
                        // Leaving answer mode also empties the input field.
                        setAnswerMode(false)
                    } else {
                        showProgress(false)
                        val error = ErrorHandler.getError(response)
                        if (error is ErrorData) {
                            // Only the "error_adding_comment" error opens a dialog; its
                            // description is shown as HTML, using the compact mode from API level
                            // 24 (N) upward and the older call below it.
                            if (error.message == "error_adding_comment") {
                                val message = error.description as String
                                val dlgAlert = AlertDialog.Builder(this@ProductDetailActivity).create()
                                dlgAlert.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", AddNewCommentDismissListener)
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    dlgAlert.setMessage(Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT))
                                } else {
                                    dlgAlert.setMessage(Html.fromHtml(message))
                                }
                                dlgAlert.show()
                            }
                        }
                    }
                }
            })
    }

    /**
     * Stops without changes when the body is missing or not marked as a success; the progress
     * indicator is then left as it is.
     */
    private fun handleNewCommentResponse(response: Response<NewComment>) {
        val body = response.body()
        if (body == null || !body.isSuccess())
            return

        val newcomment = body.newcomment
        // A guest comment's id joins the stored set, so later requests can identify this guest's
        // comments.
        if (newcomment.isGuest) {// added guest comment logic
            val setIds = ProductDetailActivityHelper.getGuestCommentIds(baseContext)
            setIds.add(newcomment.id.toString())
            ProductDetailActivityHelper.saveGuestCommentIds(baseContext, setIds)
            //запоминаем имя
            if (ProductDetailActivityHelper.isGuestModeEnabled() && TextUtils.isEmpty(initUserName)) {
                val newName = newcomment.username
                PrefUtils.saveString(baseContext, R.string.pref_key_guest_comment_name, newName)
                findViewById<TextInputEditText>(R.id.tvGuestName).setText(newName)
            }
        }

        findViewById<TextInputEditText>(R.id.myComment).setText("")
        findViewById<TextInputEditText>(R.id.myComment).clearFocus()
        showProgress(false)

        // Raising the total by one makes the following updateComments ask for one more comment
        // past the ones already held.
        total++
        productData.comments += 1
        findViewById<TextView>(com.brarovel.skidkaonline.R.id.numComments)?.let {
            it.text = productData.comments.toString()
        }

        //инвалидация списка
        updateComments()
    }

    internal fun likeComment(comment: Comment) {
        // Liking needs a site id; without it the user only sees the need-auth toast.
        if (!TextUtils.isEmpty(GlobalIntent.getSiteId())) {
            val token: String = GlobalIntent.getAuthToken()
            API.serviceApi.likeComment(comment.id, token)
                .enqueue(LikeCommentCallback(this, comment, this))
        } else {
            Toast.makeText(baseContext, getString(R.string.need_auth), Toast.LENGTH_SHORT).show()
        }
    }

    internal fun dislikeComment(comment: Comment) {
        if (!TextUtils.isEmpty(GlobalIntent.getSiteId())) {
            val token: String = GlobalIntent.getAuthToken()
            API.serviceApi.dislikeComment(comment.id, token)
                .enqueue(DislikeCommentCallback(this, comment, this))

        } else {
            Toast.makeText(baseContext, getString(R.string.need_auth), Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Counts are shown as "5" and "-3", or "0" when a count is zero or below. Dislikes turn red
     * only when they outnumber likes, and likes turn green only when they outnumber dislikes.
     */
    internal fun updateLikesDislikes(comment: Comment, item: View) {
        val textLikes = item.findViewById<TextView>(R.id.textCommentLikes)
        val textDislikes = item.findViewById<TextView>(R.id.textCommentDislikes)

        textLikes.text = if (comment.upvotes > 0) comment.upvotes.toString() else "0"
        textDislikes.text = if (comment.downvotes > 0) "-" + comment.downvotes else "0"

        if (comment.downvotes > comment.upvotes)
            textDislikes.setTextColor(ContextCompat.getColor(this, R.color.app_status_color_red))
        else
            textDislikes.setTextColor(ContextCompat.getColor(this, R.color.back_font))

        if (comment.upvotes > comment.downvotes)
            textLikes.setTextColor(ContextCompat.getColor(this, R.color.app_status_color_green))
        else
            textLikes.setTextColor(ContextCompat.getColor(this, R.color.back_font))

        ContextCompat.getDrawable(this, R.drawable.good)
        ContextCompat.getDrawable(this, R.drawable.bad)
        ContextCompat.getDrawable(this, R.drawable.like)
        ContextCompat.getDrawable(this, R.drawable.dislike)

        // A liked value of 1 shows the like icon and -1 the dislike icon; 0 shows both neutral
        // icons, and any other value leaves the icons unchanged.
        when {
            comment.liked == -1 -> {
                textLikes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.good, 0, 0, 0)
                textDislikes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dislike, 0, 0, 0)
            }
            comment.liked == 0 -> {
                textLikes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.good, 0, 0, 0)
                textDislikes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bad, 0, 0, 0)
            }
            comment.liked == 1 -> {
                textLikes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like, 0, 0, 0)
                textDislikes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bad, 0, 0, 0)
            }
        }
    }
    //like/dislike
    private fun likeDislikeProduct(product: Product?) {
        findViewById<LikeDislikeView>(R.id.likeDislike).update(product)
    }

    // задает цвет полосы у цены
    private fun updateBottomRectView() {
        if (findViewById<RelativeLayout>(R.id.bottomRect) != null) {
            // Called only when the layout has the bar; productData.color must then be non-null,
            // since !! throws on null.
            findViewById<RelativeLayout>(R.id.bottomRect).setBackgroundColor(ProductHelper.getColor(baseContext, productData.color!!))
        }
    }

    // показываем текст, если скидка действует не по всем адресам
    private fun initNotAllAddressView() {
        // Shown only when notAllAddr equals 1; null or any other value hides the text.
        findViewById<TextView>(R.id.notAllAddresses).visibility = if (productData.notAllAddr != null && productData.notAllAddr == 1) View.VISIBLE else View.GONE
    }

    private fun initActionBar() {
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.detail, menu)

        val starResId = if (productData.notedClean != null && productData.notedClean == 1) R.drawable.star_gold else R.drawable.star_empty
        // The favorite star is the item at index 1 of the detail menu, so this depends on the
        // menu's item order.
        menu.getItem(1).icon = ContextCompat.getDrawable(this, starResId)

        return true
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_share -> {
                ShareUtil.shareMessage(this, productData.url)
                return true
            }
            R.id.favorite -> {
                // Handled in handleFavoriteMenuClick, which also redraws the star on this menu
                // item.
                return handleFavoriteMenuClick(item, productData)
            }
            android.R.id.home -> {
                onBackPressed()
                return true
            }

            else -> return true
        }
    }

    private fun handleFavoriteMenuClick(item: MenuItem, productData: Product): Boolean {
        // Unauthorized users are stopped here and the click counts as handled.
        if (ProductDetailActivityHelper.showNoAuthorized(this)) {
            return true
        }
        // Flips the noted flag to 0 when notedClean is 1 and to 1 otherwise before the request is
        // posted.
        productData.noted = if (productData.notedClean != null && productData.notedClean == 1) 0 else 1
        favoriteProductsHandler?.postFavorite(productData, GlobalIntent.getCity().id, object : FavoriteProductsHandler.OnFavoriteChangedListener {
            override fun onAdded(product: Product) {
                Log.d(TAG, "Product ${product.id} added to favorite")
                // A non-null value here is what makes back navigation return the product to the
                // caller.
                changedFavoriteState = true

                //refresh
                favoriteProductsHandler?.loadFavorites(false, null)
            }

            override fun onRemoved(product: Product) {
                Log.d(TAG, "Product ${product.id} removed from favorite")
                changedFavoriteState = false

                //refresh
                favoriteProductsHandler?.loadFavorites(false, null)
            }
        })

        // The star icon is chosen from notedClean at the time of the click, not after the server
        // responds.
        val favoriteStarDrawableId = if (productData.notedClean != null && productData.notedClean == 1) R.drawable.star_gold else R.drawable.star_empty
        item.icon = ContextCompat.getDrawable(this, favoriteStarDrawableId)
        return true
    }

    //logic edit comment and comment guest user
    private fun sendComment() {
        // Guests in guest mode go straight through; otherwise showNoAuthorized must return false
        // for sending to continue.
        if (ProductDetailActivityHelper.isGuestModeEnabled() || !ProductDetailActivityHelper.showNoAuthorized(this)) {
            if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.myComment).text)) {
                val toast = getString(R.string.app_product_detail_toast_empty_message)
                Toast.makeText(baseContext, toast, Toast.LENGTH_SHORT).show()
                return
            }

            // Editing mode with a chosen comment sends an edit and returns; without a comment it
            // falls through to posting a new one.
            if (enabledEditingMode) {
                editingComment?.let {
                    editComment(it)
                    return
                }
            }
            ViewUtils.hideKeyboard(this@ProductDetailActivity)
            showProgress(true)
            var name: String? = null
            //если показываем имя и Guest
            if (isShowCommentName()) {
                val guestName = findViewById<TextInputEditText>(R.id.tvGuestName).text.toString()
                if (!TextUtils.isEmpty(guestName)) {
                    if (guestName != initUserName) {
                        PrefUtils.saveString(baseContext, R.string.pref_key_guest_comment_name, guestName)
                    }
                    name = guestName
                }
            }
            addNewComment(findViewById<TextInputEditText>(R.id.myComment).text.toString(), name)
        }
    }

    override fun onBackPressed() {
        // Back first closes a full-screen image when FullScreenImageUtils reports one; only
        // otherwise does the activity leave.
        if (!FullScreenImageUtils.onBackPressed(this)) {
            try {
                // With a prepared result the activity finishes directly; without one the normal
                // back handling runs.
                if (!prepareResultIfNeed()) {
                    super.onBackPressed()
                } else {
                    finish()
                }
            } catch (e: IllegalStateException) {
                // An IllegalStateException from back handling is caught and passed to
                // L.logException, so the activity stays open.
                L.logException(e)
            }
        }
    }

    private fun prepareResultIfNeed(): Boolean {
        // A favorite change in either direction returns the updated product with RESULT_OK.
        changedFavoriteState?.let {
            val intent = Intent()
            intent.putExtra("extras.key.result.product", productData)
            setResult(Activity.RESULT_OK, intent)
            return true
        }
        return false
    }

    //keyboard
    override fun onPause() {
        super.onPause()
        ViewUtils.hideKeyboard(this)
    }

    //логика выбора точек осуществляется в зависимости от признака "одна" или "не одна"
    override fun onClick(v: View) {
        // Map icon clicks choose the map screen; the small and main images both open the
        // full-screen viewer.
        when (v.id) {
            com.brarovel.skidkaonline.R.id.iconMap -> handleClickToIconMap()
            R.id.tImage, R.id.mainImage -> FullScreenImageUtils.showFullScreenImage(this, productData)
        }
    }

    private fun handleClickToIconMap() {
        val shop = this.shop
        val discountId = productData.discountsId
        // Nothing happens unless there is a primary shop and the product has a discount id.
        if (shop != null && discountId != null) {
            if (isCurrentShop) {
                // For the current shop the helper opens the map and is told whether the discount
                // covers only some addresses; any other shop opens MapActivity with the city, all
                // known shops and this shop.
                ProductDetailActivityHelper.gotoMap(this, productData.notAllAddr != null
                        && productData.notAllAddr == 1, discountId)
            } else {
                MapActivity.start(this, shop.name, discountId, GlobalIntent.getCity(), GlobalShops.getShops(), shop)
            }
        }

    }


    /**
     * Turning answer mode on fills the input with "name, " for the target comment and puts the
     * cursor at the end; turning it off hides the header and empties the input.
     */
    fun setAnswerMode(enabled: Boolean, comment: Comment? = null) {
        enabledAnswerMode = enabled
        answerComment = comment

        if (enabled) {
            updateCommetHeader(View.VISIBLE, (comment?.getUsername() ?: "") + ", ")
            findViewById<TextView>(R.id.headerAnswer).text = getString(R.string.app_detail_screen_answer_header_pattern, comment?.getUsername() ?: "")
            findViewById<TextInputEditText>(R.id.myComment).setSelection(findViewById<TextInputEditText>(R.id.myComment).text!!.length)
            findViewById<ImageButton>(R.id.cancelAnswer).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    setAnswerMode(false)
                }
            })
        } else {
            updateCommetHeader(View.GONE, "")
        }
    }

    /**
     * Always hides the editing header, so answer mode and editing mode never show their headers
     * together.
     */
    private fun updateCommetHeader(visibility: Int, initText: CharSequence) {
        findViewById<ImageButton>(R.id.cancelAnswer).visibility = visibility
        findViewById<TextView>(R.id.headerAnswer).visibility = visibility
        findViewById<ConstraintLayout>(R.id.editingModeHeader).visibility = View.GONE
        findViewById<TextInputEditText>(R.id.myComment).setText(initText)
    }

    internal fun updateEditingHeader(visibility: Int) {
        // The answer controls become INVISIBLE rather than GONE, so they keep their space while
        // the editing header is toggled.
        findViewById<ImageButton>(R.id.cancelAnswer).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.headerAnswer).visibility = View.INVISIBLE
        findViewById<ConstraintLayout>(R.id.editingModeHeader).visibility = visibility
    }


    companion object {
        /**
         * Tag for the favorite log messages.
         */
        private const val TAG = "ActionDetailActivity"
    }

}
