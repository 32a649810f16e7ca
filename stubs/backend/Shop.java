// Stand-in for the app's backend: the state and the actions behind StandInServer.
package backend;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Answers one JSON request at a time from the data file and the in-memory state. Not thread-safe. */
class Shop {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String UPLOADS = "chat.example/uploads/";

    /** An answer other than success: "error", or "failed" for signUp's email clash. */
    private static class Failure extends RuntimeException {
        final String response;

        Failure(String response, String message) {
            super(message);
            this.response = response;
        }

        Failure(String message) {
            this("error", message);
        }
    }

    private record Otp(String code, String deviceId) {
    }

    private record Pair(String userId, String vendorUserId) {
    }

    private final SecureRandom random = new SecureRandom();

    private final List<JSONObject> parentCategories;
    private final List<JSONObject> childCategories;
    private final List<JSONObject> grandChildCategories;
    private final List<JSONObject> vendors;
    private final List<JSONObject> addresses;
    private final List<JSONObject> offers;
    private final List<JSONObject> images;
    private final List<JSONObject> templates;

    private final List<JSONObject> users;
    private final List<JSONObject> comments;
    private final List<JSONObject> messages = new ArrayList<>();
    private final Map<String, Otp> pendingOtps = new HashMap<>();
    private final Map<String, Set<String>> trustedDevices = new HashMap<>();
    private final Map<String, Set<String>> favourites = new HashMap<>();
    private final Map<Pair, String> communicationIds = new HashMap<>();
    private final Map<String, Pair> conversations = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int lastMessageId;

    Shop(InputStream dataFile) throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(dataFile.readAllBytes(), StandardCharsets.UTF_8));
        parentCategories = list(data, "parentCategories");
        childCategories = list(data, "childCategories");
        grandChildCategories = list(data, "grandChildCategories");
        vendors = list(data, "vendors");
        addresses = list(data, "addresses");
        offers = list(data, "offers");
        images = list(data, "images");
        templates = list(data, "templates");
        users = list(data, "users");
        comments = list(data, "comments");
    }

    JSONObject answer(JSONObject request) {
        try {
            String action = text(request, "action");
            Object data = switch (action) {
                case "login" -> login(request);
                case "verifyOtp" -> verifyOtp(request);
                case "resendOtp" -> resendOtp(request);
                case "signUp" -> signUp(request);
                case "getParentCategories" -> getParentCategories();
                case "getChildCategories" -> getChildCategories(request);
                case "getGrandChildCategories" -> getGrandChildCategories(request);
                case "getVendorsByCategoryId" -> getVendorsByCategoryId(request);
                case "getVendor" -> getVendor(request);
                case "setBooleanFavourite" -> setBooleanFavourite(request);
                case "setComment" -> setComment(request);
                case "getCommentHistory" -> getCommentHistory(request);
                case "getOfferCategories" -> getOfferCategories();
                case "getOffersByGrandChildId" -> getOffersByGrandChildId(request);
                case "getOfferDetails" -> getOfferDetails(request);
                case "getTodaysOffers" -> getTodaysOffers(request);
                case "getFavouriteVendors" -> getFavouriteVendors(request);
                case "getFavouriteVendorsOffers" -> getFavouriteVendorsOffers(request);
                case "getMessages" -> getMessages(request);
                case "sendMessage" -> sendMessage(request);
                case "getTemplates" -> getTemplates(request);
                default -> throw new Failure("Unknown action: " + action);
            };
            return new JSONObject().put("response", "success").put("data", data);
        } catch (Failure e) {
            return reply(e.response, e.getMessage());
        } catch (JSONException e) {
            return reply("error", e.getMessage());
        }
    }

    static JSONObject reply(String response, String message) {
        try {
            return new JSONObject().put("response", response).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The bytes uploaded with a chat message, for a path such as /uploads/7.png; null for any other path. */
    byte[] upload(String path) {
        String prefix = UPLOADS.substring(UPLOADS.indexOf('/'));
        if (!path.startsWith(prefix) || !path.endsWith(".png")) {
            return null;
        }
        return uploads.get(path.substring(prefix.length(), path.length() - ".png".length()));
    }

    // Users

    private JSONObject login(JSONObject request) throws JSONException {
        String mobile = required(request, "mobile");
        String deviceId = text(request, "deviceId");
        JSONObject user = find(users, "mobile", mobile);
        if (user == null) {
            user = new JSONObject().put("id", nextId(users)).put("mobile", mobile).put("name", "").put("email", "");
            users.add(user);
        }
        boolean trusted = trustedDevices.getOrDefault(mobile, Set.of()).contains(deviceId);
        if (trusted) {
            pendingOtps.remove(mobile);
        } else {
            String otp = newOtp();
            pendingOtps.put(mobile, new Otp(otp, deviceId));
            sendSms(mobile, otp);
        }
        String name = text(user, "name");
        return new JSONObject()
                .put("otpStatus", trusted ? "1" : "0")
                .put("mobile", mobile)
                .put("id", text(user, "id"))
                .put("isNewUser", name.isEmpty() ? "1" : "0")
                .put("email", text(user, "email"))
                .put("name", name);
    }

    private JSONObject verifyOtp(JSONObject request) throws JSONException {
        String mobile = text(request, "mobile");
        Otp pending = pendingOtps.get(mobile);
        if (pending == null || !pending.code().equals(text(request, "otp"))) {
            throw new Failure("Invalid OTP");
        }
        pendingOtps.remove(mobile);
        trustedDevices.computeIfAbsent(mobile, m -> new HashSet<>()).add(pending.deviceId());
        JSONObject user = find(users, "mobile", mobile);
        return new JSONObject().put("id", text(user, "id")).put("name", text(user, "name"));
    }

    private JSONObject resendOtp(JSONObject request) throws JSONException {
        String mobile = required(request, "mobile");
        if (find(users, "mobile", mobile) == null) {
            throw new Failure("Unknown mobile: " + mobile);
        }
        Otp old = pendingOtps.get(mobile);
        String otp = newOtp();
        while (old != null && otp.equals(old.code())) {
            otp = newOtp();
        }
        pendingOtps.put(mobile, new Otp(otp, old == null ? "" : old.deviceId()));
        sendSms(mobile, otp);
        return new JSONObject();
    }

    /** The OTP that the last SMS to this mobile carried, or null when none is pending. */
    String otpSentTo(String mobile) {
        Otp pending = pendingOtps.get(mobile);
        return pending == null ? null : pending.code();
    }

    /** The OTP reaches its user by SMS alone; the stand-in has no SMS gateway and prints it. */
    private static void sendSms(String mobile, String otp) {
        System.out.println("SMS to " + mobile + ": Your OTP is " + otp);
    }

    private JSONObject signUp(JSONObject request) throws JSONException {
        JSONObject user = user(request, "user_id");
        if (!text(user, "mobile").equals(text(request, "mobile"))) {
            throw new Failure("The mobile does not belong to this user");
        }
        String name = required(request, "name");
        String email = required(request, "email");
        for (JSONObject other : users) {
            if (other != user && text(other, "email").equalsIgnoreCase(email)) {
                throw new Failure("failed", "This email is already registered");
            }
        }
        user.put("name", name).put("email", email);
        return new JSONObject().put("id", text(user, "id")).put("name", name).put("email", email);
    }

    private String newOtp() {
        return String.format("%04d", random.nextInt(10000));
    }

    // Categories

    private JSONArray getParentCategories() throws JSONException {
        JSONArray answer = new JSONArray();
        for (JSONObject parent : parentCategories) {
            answer.put(copy(parent, "id", "categoryName", "categoryImageUrl", "isActiveCategory"));
        }
        return answer;
    }

    private JSONArray getChildCategories(JSONObject request) throws JSONException {
        String parentId = known(request, "parentCategoryId", parentCategories);
        JSONArray answer = new JSONArray();
        for (JSONObject child : where(childCategories, "parentCategoryId", parentId)) {
            boolean hasGrandChild = find(grandChildCategories, "childCategoryId", text(child, "id")) != null;
            answer.put(copy(child, "id", "childName", "childKey", "childImage", "isActiveChildCategory",
                    "parentCategoryId", "created_at", "updated_at").put("hasGrandChild", hasGrandChild ? "1" : "0"));
        }
        return answer;
    }

    private JSONArray getGrandChildCategories(JSONObject request) throws JSONException {
        String parentId = known(request, "parentCategoryId", parentCategories);
        String childId = known(request, "childCategoryId", childCategories);
        JSONArray answer = new JSONArray();
        for (JSONObject grandChild : where(grandChildCategories, "childCategoryId", childId)) {
            if (text(grandChild, "parentCategoryId").equals(parentId)) {
                answer.put(copy(grandChild, "id", "grandChildName", "grandChildKey", "grandChildImage",
                        "isActiveGrandChildCategory", "parentCategoryId", "childCategoryId"));
            }
        }
        return answer;
    }

    // Vendors

    private JSONArray getVendorsByCategoryId(JSONObject request) throws JSONException {
        String searchKey = text(request, "searchKey");
        String categoryIds;
        String id;
        if (searchKey.equals("child")) {
            categoryIds = "childCategoryIds";
            id = known(request, "id", childCategories);
        } else if (searchKey.equals("grandChild")) {
            categoryIds = "grandChildCategoryIds";
            id = known(request, "id", grandChildCategories);
        } else {
            throw new Failure("Unknown searchKey: " + searchKey);
        }
        JSONArray answer = new JSONArray();
        for (JSONObject vendor : vendors) {
            if (contains((JSONArray) vendor.get(categoryIds), id)) {
                answer.put(vendorSummary(vendor, "user_id"));
            }
        }
        return answer;
    }

    private JSONObject getVendor(JSONObject request) throws JSONException {
        JSONObject vendor = vendor(request, "user_idVendor");
        JSONObject user = user(request, "user_idUser");
        String vendorUserId = text(vendor, "user_id");
        String userId = text(user, "id");
        JSONObject details = copy(vendor, "id", "userType", "name", "email", "mobile", "vendorDpUrl", "since",
                "aboutMe", "user_id").put("isFavourite", isFavourite(userId, vendorUserId) ? 1 : 0);
        JSONArray vendorAddresses = new JSONArray();
        for (JSONObject address : where(addresses, "user_idVendor", vendorUserId)) {
            vendorAddresses.put(copy(address, "id", "user_idVendor", "shopName", "shopNumber", "address", "gpsLocation",
                    "areaid", "landline", "openingTime", "closingTime", "isHeadOffice", "area", "city", "state"));
        }
        JSONArray vendorOffers = new JSONArray();
        for (JSONObject offer : where(offers, "user_idVendor", vendorUserId)) {
            if (!ended(offer)) {
                vendorOffers.put(copy(offer, "id", "offerName", "offerType", "offerCap", "offerDetails", "offerImage",
                        "startDate", "endDate"));
            }
        }
        JSONArray vendorImages = new JSONArray();
        for (JSONObject image : where(images, "user_idVendor", vendorUserId)) {
            vendorImages.put(copy(image, "id", "imageUrl"));
        }
        return new JSONObject()
                .put("vendorDetails", details)
                .put("addresses", vendorAddresses)
                .put("offers", vendorOffers)
                .put("images", vendorImages)
                .put("communicationId", communicationId(userId, vendorUserId));
    }

    private JSONObject setBooleanFavourite(JSONObject request) throws JSONException {
        JSONObject vendor = vendor(request, "user_idVendor");
        JSONObject user = user(request, "user_idUser");
        double flag = number(request, "isFavourite");
        if (flag != 0 && flag != 1) {
            throw new Failure("isFavourite must be 0 or 1");
        }
        Set<String> marked = favourites.computeIfAbsent(text(user, "id"), u -> new LinkedHashSet<>());
        if (flag == 1) {
            marked.add(text(vendor, "user_id"));
        } else {
            marked.remove(text(vendor, "user_id"));
        }
        return new JSONObject().put("isFavourite", (int) flag);
    }

    private JSONArray getFavouriteVendors(JSONObject request) throws JSONException {
        JSONObject user = user(request, "user_idUser");
        JSONArray answer = new JSONArray();
        for (String vendorUserId : favourites.getOrDefault(text(user, "id"), Set.of())) {
            answer.put(vendorSummary(find(vendors, "user_id", vendorUserId), "user_idVendor"));
        }
        return answer;
    }

    private boolean isFavourite(String userId, String vendorUserId) {
        return favourites.getOrDefault(userId, Set.of()).contains(vendorUserId);
    }

    /** A vendor as listed, its own user id under userIdKey, its place from its head office or else its first address. */
    private JSONObject vendorSummary(JSONObject vendor, String userIdKey) throws JSONException {
        List<JSONObject> vendorAddresses = where(addresses, "user_idVendor", text(vendor, "user_id"));
        JSONObject place = find(vendorAddresses, "isHeadOffice", "1");
        if (place == null) {
            place = vendorAddresses.isEmpty() ? new JSONObject() : vendorAddresses.get(0);
        }
        return copy(vendor, "id", "userType", "shopName", "email", "mobile", "vendorDpUrl")
                .put(userIdKey, text(vendor, "user_id"))
                .put("averageRating", averageRating(text(vendor, "user_id")))
                .put("address", text(place, "address"))
                .put("gpsLocation", text(place, "gpsLocation"))
                .put("area", text(place, "area"))
                .put("city", text(place, "city"))
                .put("state", text(place, "state"));
    }

    private String averageRating(String vendorUserId) {
        List<JSONObject> rated = where(comments, "user_idVendor", vendorUserId);
        if (rated.isEmpty()) {
            return "0";
        }
        double sum = 0;
        for (JSONObject comment : rated) {
            sum += Double.parseDouble(text(comment, "rating"));
        }
        return String.valueOf(Math.round(sum / rated.size() / 5 * 100));
    }

    // Comments

    private JSONObject setComment(JSONObject request) throws JSONException {
        JSONObject vendor = vendor(request, "user_idVendor");
        JSONObject user = user(request, "user_idUser");
        double rating = number(request, "rating");
        if (rating != Math.rint(rating) || rating < 1 || rating > 5) {
            throw new Failure("Rating must be 1 to 5");
        }
        comments.add(new JSONObject()
                .put("id", nextId(comments))
                .put("user_idUser", text(user, "id"))
                .put("user_idVendor", text(vendor, "user_id"))
                .put("rating", String.valueOf((int) rating))
                .put("comment", text(request, "comment"))
                .put("created_at", now())
                .put("reply", "")
                .put("replyDate", ""));
        return new JSONObject().put("message", "Thank you for rating and commenting");
    }

    private JSONArray getCommentHistory(JSONObject request) throws JSONException {
        JSONObject user = user(request, "user_idUser");
        List<JSONObject> own = where(comments, "user_idUser", text(user, "id"));
        own.sort(Comparator.comparing((JSONObject c) -> text(c, "created_at"))
                .thenComparing(c -> Integer.parseInt(text(c, "id")))
                .reversed());
        JSONArray answer = new JSONArray();
        for (JSONObject comment : own) {
            String shopName = text(find(vendors, "user_id", text(comment, "user_idVendor")), "shopName");
            answer.put(copy(comment, "id", "comment", "rating", "created_at", "reply", "replyDate")
                    .put("shopName", shopName));
        }
        return answer;
    }

    // Offers

    private JSONArray getOfferCategories() throws JSONException {
        JSONArray answer = new JSONArray();
        for (JSONObject grandChild : grandChildCategories) {
            boolean hasOffer = false;
            for (JSONObject offer : where(offers, "grandChildCategoryId", text(grandChild, "id"))) {
                hasOffer |= !ended(offer);
            }
            if (hasOffer) {
                answer.put(copy(grandChild, "id", "grandChildName", "grandChildKey", "grandChildImage",
                        "parentCategoryId", "childCategoryId"));
            }
        }
        return answer;
    }

    private JSONArray getOffersByGrandChildId(JSONObject request) throws JSONException {
        String grandChildId = known(request, "grandChildCategoryId", grandChildCategories);
        JSONArray answer = new JSONArray();
        for (JSONObject offer : where(offers, "grandChildCategoryId", grandChildId)) {
            if (!ended(offer)) {
                answer.put(copy(offer, "offerName", "offerType", "offerCap", "offerDetails", "offerImage",
                        "user_idVendor", "startDate", "endDate").put("offerId", text(offer, "id")));
            }
        }
        return answer;
    }

    private JSONArray getOfferDetails(JSONObject request) throws JSONException {
        JSONObject offer = find(offers, "id", known(request, "offerId", offers));
        JSONObject vendor = find(vendors, "user_id", text(offer, "user_idVendor"));
        return new JSONArray().put(copy(offer, "id", "offerName", "offerType", "offerCap", "offerDetails",
                "offerImage", "startDate", "endDate")
                .put("user_id", text(vendor, "user_id"))
                .put("vendorDpUrl", text(vendor, "vendorDpUrl"))
                .put("shopName", text(vendor, "shopName")));
    }

    private JSONArray getTodaysOffers(JSONObject request) throws JSONException {
        user(request, "user_idUser");
        JSONArray answer = new JSONArray();
        for (JSONObject offer : offers) {
            if (running(offer)) {
                answer.put(runningOffer(offer, "user_idVendor"));
            }
        }
        return answer;
    }

    private JSONArray getFavouriteVendorsOffers(JSONObject request) throws JSONException {
        JSONObject user = user(request, "user_idUser");
        JSONArray answer = new JSONArray();
        for (JSONObject offer : offers) {
            if (running(offer) && isFavourite(text(user, "id"), text(offer, "user_idVendor"))) {
                answer.put(runningOffer(offer, "user_id"));
            }
        }
        return answer;
    }

    /** A running offer as listed, the vendor's user id under vendorKey. */
    private JSONObject runningOffer(JSONObject offer, String vendorKey) throws JSONException {
        JSONObject grandChild = find(grandChildCategories, "id", text(offer, "grandChildCategoryId"));
        return copy(offer, "grandChildCategoryId", "offerName", "offerType", "offerCap", "offerDetails",
                "offerImage", "startDate", "endDate")
                .put("offerId", text(offer, "id"))
                .put("categoryId", text(grandChild, "parentCategoryId"))
                .put(vendorKey, text(offer, "user_idVendor"));
    }

    private static boolean ended(JSONObject offer) {
        return text(offer, "endDate").compareTo(now()) < 0;
    }

    private static boolean running(JSONObject offer) {
        return text(offer, "startDate").compareTo(now()) <= 0 && !ended(offer);
    }

    // Chat

    private String communicationId(String userId, String vendorUserId) {
        Pair pair = new Pair(userId, vendorUserId);
        String id = communicationIds.get(pair);
        if (id == null) {
            id = String.valueOf(communicationIds.size() + 1);
            communicationIds.put(pair, id);
            conversations.put(id, pair);
        }
        return id;
    }

    private JSONArray getMessages(JSONObject request) throws JSONException {
        String communicationId = conversation(request);
        JSONArray answer = new JSONArray();
        for (JSONObject message : where(messages, "communicationId", communicationId)) {
            answer.put(copy(message, "messageId", "user_idSender", "user_idReceiver", "message", "imageUrl",
                    "messageTime"));
        }
        return answer;
    }

    private JSONObject sendMessage(JSONObject request) throws JSONException {
        String communicationId = conversation(request);
        Pair pair = conversations.get(communicationId);
        String sender = text(request, "user_idSender");
        String receiver;
        if (sender.equals(pair.userId())) {
            receiver = pair.vendorUserId();
        } else if (sender.equals(pair.vendorUserId())) {
            receiver = pair.userId();
        } else {
            throw new Failure("The sender is not part of this conversation");
        }
        String messageId = String.valueOf(lastMessageId + 1);
        String imageUrl = "";
        String image = text(request, "image");
        if (!image.isEmpty()) {
            try {
                uploads.put(messageId, Base64.getMimeDecoder().decode(image));
            } catch (IllegalArgumentException e) {
                throw new Failure("The image is not base64");
            }
            imageUrl = UPLOADS + messageId + ".png";
        }
        lastMessageId++;
        String time = now();
        messages.add(new JSONObject()
                .put("communicationId", communicationId)
                .put("messageId", messageId)
                .put("user_idSender", sender)
                .put("user_idReceiver", receiver)
                .put("message", text(request, "message"))
                .put("imageUrl", imageUrl)
                .put("messageTime", time));
        return new JSONObject().put("messageId", messageId).put("messageTime", time).put("imageUrl", imageUrl);
    }

    private String conversation(JSONObject request) {
        String communicationId = text(request, "communicationId");
        if (!conversations.containsKey(communicationId)) {
            throw new Failure("Unknown communicationId: " + communicationId);
        }
        return communicationId;
    }

    private JSONArray getTemplates(JSONObject request) throws JSONException {
        String categoryId = text(request, "categoryId");
        JSONArray answer = new JSONArray();
        for (JSONObject template : templates) {
            String own = text(template, "categoryId");
            if (categoryId.isEmpty() || own.isEmpty() || own.equals(categoryId)) {
                answer.put(copy(template, "id", "categoryId", "template"));
            }
        }
        return answer;
    }

    // Helpers

    private JSONObject user(JSONObject request, String key) {
        JSONObject user = find(users, "id", required(request, key));
        if (user == null) {
            throw new Failure("Unknown user: " + text(request, key));
        }
        return user;
    }

    private JSONObject vendor(JSONObject request, String key) {
        JSONObject vendor = find(vendors, "user_id", required(request, key));
        if (vendor == null) {
            throw new Failure("Unknown vendor: " + text(request, key));
        }
        return vendor;
    }

    /** The request's id under key, which must be the id of one of the items. */
    private static String known(JSONObject request, String key, List<JSONObject> items) {
        String id = required(request, key);
        if (find(items, "id", id) == null) {
            throw new Failure("Unknown " + key + ": " + id);
        }
        return id;
    }

    private static String required(JSONObject request, String key) {
        String value = text(request, key);
        if (value.isEmpty()) {
            throw new Failure("Missing " + key);
        }
        return value;
    }

    private static double number(JSONObject request, String key) {
        String value = required(request, key);
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new Failure("Not a number: " + key);
        }
    }

    /** The value under key as a string, "" when missing or null. */
    private static String text(JSONObject object, String key) {
        Object value = object.opt(key);
        return value == null || value == JSONObject.NULL ? "" : value.toString();
    }

    private static JSONObject copy(JSONObject object, String... keys) throws JSONException {
        JSONObject copy = new JSONObject();
        for (String key : keys) {
            copy.put(key, text(object, key));
        }
        return copy;
    }

    private static JSONObject find(List<JSONObject> items, String key, String value) {
        for (JSONObject item : items) {
            if (text(item, key).equals(value)) {
                return item;
            }
        }
        return null;
    }

    private static List<JSONObject> where(List<JSONObject> items, String key, String value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : items) {
            if (text(item, key).equals(value)) {
                found.add(item);
            }
        }
        return found;
    }

    private static boolean contains(JSONArray values, String value) {
        for (int i = 0; i < values.length(); i++) {
            if (String.valueOf(values.opt(i)).equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static String nextId(List<JSONObject> items) {
        int last = 0;
        for (JSONObject item : items) {
            last = Math.max(last, Integer.parseInt(text(item, "id")));
        }
        return String.valueOf(last + 1);
    }

    private static List<JSONObject> list(JSONObject data, String key) throws JSONException {
        JSONArray array = (JSONArray) data.get(key);
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add((JSONObject) array.opt(i));
        }
        return items;
    }

    private static String now() {
        return LocalDateTime.now().format(DATE_TIME);
    }
}
