/*
 * Extends the base connection settings with database connection details and connection-pool tuning
 * values, all held as plain fields behind setters that return this. A few fields start with
 * non-zero or true defaults, and the rest begin at 0, false or null until set. equals first defers
 * to the base class for id and connection type, then compares every primitive field, then every
 * string field. hashCode folds the same fields in the same order, starting from the base hash, so
 * equal objects hash alike. toString likewise nests the base class text inside its own.
 */
package np.edc.core.dto.connect;

public class DBConnectConfigDto extends ConnectConfigDto {

    private String alias;
    private String url;
    private String userName;
    private String password;
    private String driverClass;

    /**
     * Int fields without an initializer, such as this one and maxWait, stay 0 until set, and
     * booleans without one stay false. An empty DTO therefore compares and hashes with those
     * values.
     */
    private int initialSize;
    /**
     * These defaults of 30 and 5 hold only until the setters replace them. Two freshly built DTOs
     * are still equal because both carry the same defaults.
     */
    private int maxActive = 30;
    private int minIdle = 5;
    private int maxWait;
    private String validationQuery;
    /**
     * Unlike the int timing fields, this one is a String, so equals and hashCode compare it as
     * text. For example "5" and "05" make two DTOs unequal.
     */
    private String validationQueryTimeout;
    private boolean testOnBorrow;
    private boolean testOnReturn;
    private boolean testWhileIdle;
    private int timeBetweenEvictionRunsMillis;
    /**
     * Also a String rather than an int, so its value is compared by exact text, not by number.
     */
    private String slowSqlMillis;
    /**
     * Starts true, with removeAbandonedTimeout at 30 and removeLog true. A DTO keeps these unless
     * the matching setters are called with other values.
     */
    private boolean removeAbandoned = true;
    private int removeAbandonedTimeout = 30;
    private boolean removeLog = true;
    private boolean poolPreparedStatements;
    private int maxPoolPreparedStatementPerConnectionSize;
    /**
     * Defaults to 20000 while the other millisecond ints default to 0. Resetting it needs an
     * explicit setTimeBetweenConnectErrorMillis call.
     */
    private int timeBetweenConnectErrorMillis = 20000;
    private String filters;
    private String dbType;

    public String getAlias() {
        return alias;
    }

    public String getUrl() {
        return url;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getDriverClass() {
        return driverClass;
    }

    public int getInitialSize() {
        return initialSize;
    }

    public int getMaxActive() {
        return maxActive;
    }

    public int getMinIdle() {
        return minIdle;
    }

    public int getMaxWait() {
        return maxWait;
    }

    public String getValidationQuery() {
        return validationQuery;
    }

    public String getValidationQueryTimeout() {
        return validationQueryTimeout;
    }

    public boolean isTestOnBorrow() {
        return testOnBorrow;
    }

    public boolean isTestOnReturn() {
        return testOnReturn;
    }

    public boolean isTestWhileIdle() {
        return testWhileIdle;
    }

    public int getTimeBetweenEvictionRunsMillis() {
        return timeBetweenEvictionRunsMillis;
    }

    public String getSlowSqlMillis() {
        return slowSqlMillis;
    }

    public boolean isRemoveAbandoned() {
        return removeAbandoned;
    }

    public int getRemoveAbandonedTimeout() {
        return removeAbandonedTimeout;
    }

    public boolean isRemoveLog() {
        return removeLog;
    }

    public boolean isPoolPreparedStatements() {
        return poolPreparedStatements;
    }

    public int getMaxPoolPreparedStatementPerConnectionSize() {
        return maxPoolPreparedStatementPerConnectionSize;
    }

    public int getTimeBetweenConnectErrorMillis() {
        return timeBetweenConnectErrorMillis;
    }

    public String getFilters() {
        return filters;
    }

    public String getDbType() {
        return dbType;
    }

    /**
     * Every setter in this class returns this typed as DBConnectConfigDto, so calls chain. The
     * inherited setId and setConnectionType return ConnectConfigDto, so in a chain they must come
     * after the subclass setters, or the result must be cast back.
     */
    public DBConnectConfigDto setAlias(final String alias) {
        this.alias = alias;
        return this;
    }

    public DBConnectConfigDto setUrl(final String url) {
        this.url = url;
        return this;
    }

    public DBConnectConfigDto setUserName(final String userName) {
        this.userName = userName;
        return this;
    }

    public DBConnectConfigDto setPassword(final String password) {
        this.password = password;
        return this;
    }

    public DBConnectConfigDto setDriverClass(final String driverClass) {
        this.driverClass = driverClass;
        return this;
    }

    public DBConnectConfigDto setInitialSize(final int initialSize) {
        this.initialSize = initialSize;
        return this;
    }

    public DBConnectConfigDto setMaxActive(final int maxActive) {
        this.maxActive = maxActive;
        return this;
    }

    public DBConnectConfigDto setMinIdle(final int minIdle) {
        this.minIdle = minIdle;
        return this;
    }

    public DBConnectConfigDto setMaxWait(final int maxWait) {
        this.maxWait = maxWait;
        return this;
    }

    public DBConnectConfigDto setValidationQuery(final String validationQuery) {
        this.validationQuery = validationQuery;
        return this;
    }

    public DBConnectConfigDto setValidationQueryTimeout(final String validationQueryTimeout) {
        this.validationQueryTimeout = validationQueryTimeout;
        return this;
    }

    public DBConnectConfigDto setTestOnBorrow(final boolean testOnBorrow) {
        this.testOnBorrow = testOnBorrow;
        return this;
    }

    public DBConnectConfigDto setTestOnReturn(final boolean testOnReturn) {
        this.testOnReturn = testOnReturn;
        return this;
    }

    public DBConnectConfigDto setTestWhileIdle(final boolean testWhileIdle) {
        this.testWhileIdle = testWhileIdle;
        return this;
    }

    public DBConnectConfigDto setTimeBetweenEvictionRunsMillis(final int timeBetweenEvictionRunsMillis) {
        this.timeBetweenEvictionRunsMillis = timeBetweenEvictionRunsMillis;
        return this;
    }

    public DBConnectConfigDto setSlowSqlMillis(final String slowSqlMillis) {
        this.slowSqlMillis = slowSqlMillis;
        return this;
    }

    public DBConnectConfigDto setRemoveAbandoned(final boolean removeAbandoned) {
        this.removeAbandoned = removeAbandoned;
        return this;
    }

    public DBConnectConfigDto setRemoveAbandonedTimeout(final int removeAbandonedTimeout) {
        this.removeAbandonedTimeout = removeAbandonedTimeout;
        return this;
    }

    public DBConnectConfigDto setRemoveLog(final boolean removeLog) {
        this.removeLog = removeLog;
        return this;
    }

    public DBConnectConfigDto setPoolPreparedStatements(final boolean poolPreparedStatements) {
        this.poolPreparedStatements = poolPreparedStatements;
        return this;
    }

    public DBConnectConfigDto setMaxPoolPreparedStatementPerConnectionSize(final int maxPoolPreparedStatementPerConnectionSize) {
        this.maxPoolPreparedStatementPerConnectionSize = maxPoolPreparedStatementPerConnectionSize;
        return this;
    }

    public DBConnectConfigDto setTimeBetweenConnectErrorMillis(final int timeBetweenConnectErrorMillis) {
        this.timeBetweenConnectErrorMillis = timeBetweenConnectErrorMillis;
        return this;
    }

    public DBConnectConfigDto setFilters(final String filters) {
        this.filters = filters;
        return this;
    }

    public DBConnectConfigDto setDbType(final String dbType) {
        this.dbType = dbType;
        return this;
    }

    @Override
    public String toString() {
        // Nests the base text, so the output begins like
        // DBConnectConfigDto(super=ConnectConfigDto(id=1, connectionType=null), alias=... and then
        // lists each field in declaration order.
        return "DBConnectConfigDto(super=" + super.toString() + ", alias=" + this.getAlias() + ", url=" + this.getUrl() + ", userName=" + this.getUserName() + ", password=" + this.getPassword() + ", driverClass=" + this.getDriverClass() + ", initialSize=" + this.getInitialSize() + ", maxActive=" + this.getMaxActive() + ", minIdle=" + this.getMinIdle() + ", maxWait=" + this.getMaxWait() + ", validationQuery=" + this.getValidationQuery() + ", validationQueryTimeout=" + this.getValidationQueryTimeout() + ", testOnBorrow=" + this.isTestOnBorrow() + ", testOnReturn=" + this.isTestOnReturn() + ", testWhileIdle=" + this.isTestWhileIdle() + ", timeBetweenEvictionRunsMillis=" + this.getTimeBetweenEvictionRunsMillis() + ", slowSqlMillis=" + this.getSlowSqlMillis() + ", removeAbandoned=" + this.isRemoveAbandoned() + ", removeAbandonedTimeout=" + this.getRemoveAbandonedTimeout() + ", removeLog=" + this.isRemoveLog() + ", poolPreparedStatements=" + this.isPoolPreparedStatements() + ", maxPoolPreparedStatementPerConnectionSize=" + this.getMaxPoolPreparedStatementPerConnectionSize() + ", timeBetweenConnectErrorMillis=" + this.getTimeBetweenConnectErrorMillis() + ", filters=" + this.getFilters() + ", dbType=" + this.getDbType() + ")";
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof DBConnectConfigDto)) return false;
        final DBConnectConfigDto other = (DBConnectConfigDto) o;
        // Letting the other object decide rejects any further subclass whose canEqual override
        // refuses a DBConnectConfigDto. This keeps the result symmetric.
        if (!other.canEqual((Object) this)) return false;
        // The base comparison checks id and connectionType. Inside it, other.canEqual(this)
        // resolves to this class's override, which accepts because this is a DBConnectConfigDto.
        if (!super.equals(o)) return false;
        // Primitive fields are compared with != before any string work. A mismatch here ends the
        // comparison early, but the order never changes the final answer.
        if (this.getInitialSize() != other.getInitialSize()) return false;
        if (this.getMaxActive() != other.getMaxActive()) return false;
        if (this.getMinIdle() != other.getMinIdle()) return false;
        if (this.getMaxWait() != other.getMaxWait()) return false;
        if (this.isTestOnBorrow() != other.isTestOnBorrow()) return false;
        if (this.isTestOnReturn() != other.isTestOnReturn()) return false;
        if (this.isTestWhileIdle() != other.isTestWhileIdle()) return false;
        if (this.getTimeBetweenEvictionRunsMillis() != other.getTimeBetweenEvictionRunsMillis()) return false;
        if (this.isRemoveAbandoned() != other.isRemoveAbandoned()) return false;
        if (this.getRemoveAbandonedTimeout() != other.getRemoveAbandonedTimeout()) return false;
        if (this.isRemoveLog() != other.isRemoveLog()) return false;
        if (this.isPoolPreparedStatements() != other.isPoolPreparedStatements()) return false;
        if (this.getMaxPoolPreparedStatementPerConnectionSize() != other.getMaxPoolPreparedStatementPerConnectionSize())
            return false;
        if (this.getTimeBetweenConnectErrorMillis() != other.getTimeBetweenConnectErrorMillis()) return false;
        // Strings are compared null-safely: two nulls count as equal, one null against a value
        // does not, and otherwise String.equals decides. The same pattern repeats for each
        // remaining string field.
        final Object this$alias = this.getAlias();
        final Object other$alias = other.getAlias();
        if (this$alias == null ? other$alias != null : !this$alias.equals(other$alias)) return false;
        final Object this$url = this.getUrl();
        final Object other$url = other.getUrl();
        if (this$url == null ? other$url != null : !this$url.equals(other$url)) return false;
        final Object this$userName = this.getUserName();
        final Object other$userName = other.getUserName();
        if (this$userName == null ? other$userName != null : !this$userName.equals(other$userName)) return false;
        final Object this$password = this.getPassword();
        final Object other$password = other.getPassword();
        if (this$password == null ? other$password != null : !this$password.equals(other$password)) return false;
        final Object this$driverClass = this.getDriverClass();
        final Object other$driverClass = other.getDriverClass();
        if (this$driverClass == null ? other$driverClass != null : !this$driverClass.equals(other$driverClass))
            return false;
        final Object this$validationQuery = this.getValidationQuery();
        final Object other$validationQuery = other.getValidationQuery();
        if (this$validationQuery == null ? other$validationQuery != null : !this$validationQuery.equals(other$validationQuery))
            return false;
        final Object this$validationQueryTimeout = this.getValidationQueryTimeout();
        final Object other$validationQueryTimeout = other.getValidationQueryTimeout();
        if (this$validationQueryTimeout == null ? other$validationQueryTimeout != null : !this$validationQueryTimeout.equals(other$validationQueryTimeout))
            return false;
        final Object this$slowSqlMillis = this.getSlowSqlMillis();
        final Object other$slowSqlMillis = other.getSlowSqlMillis();
        if (this$slowSqlMillis == null ? other$slowSqlMillis != null : !this$slowSqlMillis.equals(other$slowSqlMillis))
            return false;
        final Object this$filters = this.getFilters();
        final Object other$filters = other.getFilters();
        if (this$filters == null ? other$filters != null : !this$filters.equals(other$filters)) return false;
        final Object this$dbType = this.getDbType();
        final Object other$dbType = other.getDbType();
        if (this$dbType == null ? other$dbType != null : !this$dbType.equals(other$dbType)) return false;
        return true;
    }

    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof DBConnectConfigDto;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        // Starting from the base hash makes id and connectionType count. Each later field
        // multiplies the running value by 59 and then adds its own part.
        int result = super.hashCode();
        // Int fields are added directly. For an empty DTO the base gives 6061, initialSize 0 gives
        // 6061*59 = 357599, and maxActive 30 gives 357599*59+30 = 21098371. Then minIdle 5 gives
        // 1244803894. The next multiplication passes the int range and wraps silently, which is
        // harmless for a hash.
        result = result * PRIME + this.getInitialSize();
        result = result * PRIME + this.getMaxActive();
        result = result * PRIME + this.getMinIdle();
        result = result * PRIME + this.getMaxWait();
        // Booleans fold in as 79 for true and 97 for false, so a flipped flag changes the hash.
        // The same pair is used for every boolean below.
        result = result * PRIME + (this.isTestOnBorrow() ? 79 : 97);
        result = result * PRIME + (this.isTestOnReturn() ? 79 : 97);
        result = result * PRIME + (this.isTestWhileIdle() ? 79 : 97);
        result = result * PRIME + this.getTimeBetweenEvictionRunsMillis();
        result = result * PRIME + (this.isRemoveAbandoned() ? 79 : 97);
        result = result * PRIME + this.getRemoveAbandonedTimeout();
        result = result * PRIME + (this.isRemoveLog() ? 79 : 97);
        result = result * PRIME + (this.isPoolPreparedStatements() ? 79 : 97);
        result = result * PRIME + this.getMaxPoolPreparedStatementPerConnectionSize();
        result = result * PRIME + this.getTimeBetweenConnectErrorMillis();
        final Object $alias = this.getAlias();
        // A null string contributes 43, the same marker the base class uses, so a null alias and
        // an empty one hash differently.
        result = result * PRIME + ($alias == null ? 43 : $alias.hashCode());
        final Object $url = this.getUrl();
        result = result * PRIME + ($url == null ? 43 : $url.hashCode());
        final Object $userName = this.getUserName();
        result = result * PRIME + ($userName == null ? 43 : $userName.hashCode());
        final Object $password = this.getPassword();
        result = result * PRIME + ($password == null ? 43 : $password.hashCode());
        final Object $driverClass = this.getDriverClass();
        result = result * PRIME + ($driverClass == null ? 43 : $driverClass.hashCode());
        final Object $validationQuery = this.getValidationQuery();
        result = result * PRIME + ($validationQuery == null ? 43 : $validationQuery.hashCode());
        final Object $validationQueryTimeout = this.getValidationQueryTimeout();
        result = result * PRIME + ($validationQueryTimeout == null ? 43 : $validationQueryTimeout.hashCode());
        final Object $slowSqlMillis = this.getSlowSqlMillis();
        result = result * PRIME + ($slowSqlMillis == null ? 43 : $slowSqlMillis.hashCode());
        final Object $filters = this.getFilters();
        result = result * PRIME + ($filters == null ? 43 : $filters.hashCode());
        final Object $dbType = this.getDbType();
        result = result * PRIME + ($dbType == null ? 43 : $dbType.hashCode());
        return result;
    }
}
