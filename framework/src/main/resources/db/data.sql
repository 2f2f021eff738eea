-- Rows the services need to work at all, added at start where missing.

-- The OAuth2 client through which sign-in issues access tokens (AdminAuthServiceImpl: client "default"; status 0 = enabled).
INSERT IGNORE INTO `system_oauth2_client` (`id`, `client_id`, `secret`, `name`, `status`, `access_token_validity_seconds`, `refresh_token_validity_seconds`, `scopes`, `valid_flag`)
VALUES (1, 'default', 'np-default-secret', 'default', 0, 7200, 2592000, '[]', 1);
